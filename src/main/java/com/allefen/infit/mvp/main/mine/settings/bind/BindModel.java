/*
 * Stores a user object received by the binding presenter into app-wide user data through
 * DataManager, keeping a back-reference to that presenter.
 */
package com.allefen.infit.mvp.main.mine.settings.bind;

import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.utils.DataManager;

public class BindModel extends BaseModel<BindPresenter> {

    public BindModel(BindPresenter mPresenter) {
        super(mPresenter);
    }

    public void setUser(ResUser user) {
        DataManager.updateUser(user);
    }
}
