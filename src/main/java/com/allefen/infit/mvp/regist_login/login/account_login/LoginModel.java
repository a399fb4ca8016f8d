/*
 * Model for account login whose only job is storing the user through DataManager.
 */
package com.allefen.infit.mvp.regist_login.login.account_login;

import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.utils.DataManager;

public class LoginModel extends BaseModel<LoginPresenter> {

    public LoginModel(LoginPresenter presenter) {
        super(presenter);
    }

    /**
     * LoginPresenter calls this with the fetched user on success and with null on failure.
     */
    public void saveUser(ResUser resUser) {
        DataManager.updateUser(resUser);
    }

}
