/*
 * Keeps the presenter's countdown flag and passes a user returned by the server on to
 * DataManager.updateUser.
 */
package com.allefen.infit.mvp.regist_login.login.account_login.forget;

import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.utils.DataManager;

/**
 * ForgetPwdModel: 密码找回数据模型
 */
public class ForgetPwdModel extends BaseModel<ForgetPwdPresenter> {

    /**
     * True from a successful code send until the 60-second countdown completes, and false after a
     * failed send.
     */
    private boolean mIsCountDown;

    public ForgetPwdModel(ForgetPwdPresenter presenter) {
        super(presenter);
    }

    public void setUser(ResUser user) {
        DataManager.updateUser(user);
    }


    public boolean isCountDown() {
        return mIsCountDown;
    }

    public void setIsCountDown(boolean isCountDown) {
        mIsCountDown = isCountDown;
    }
}
