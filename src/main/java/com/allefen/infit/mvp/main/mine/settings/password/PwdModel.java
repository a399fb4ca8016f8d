/*
 * Model for the password-change screen; its one operation passes a user object to
 * DataManager.updateUser, which the presenter calls with null on re-login.
 */
package com.allefen.infit.mvp.main.mine.settings.password;

import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.utils.DataManager;

public class PwdModel extends BaseModel<PwdPresenter> {

    public PwdModel(PwdPresenter presenter) {
        super(presenter);
    }

    public void setUser(ResUser user) {
        DataManager.updateUser(user);
    }
}
