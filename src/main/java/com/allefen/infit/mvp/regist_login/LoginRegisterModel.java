/*
 * Holds no data or logic of its own; it only passes the presenter to BaseModel.
 */
package com.allefen.infit.mvp.regist_login;

import com.allefen.infit.mvp.base.BaseModel;

public class LoginRegisterModel extends BaseModel<LoginRegisterPresenter> {

    public LoginRegisterModel(LoginRegisterPresenter presenter) {
        super(presenter);
    }
}
