/*
 * Holds the registration countdown flag, which the presenter sets while the resend timer runs and
 * the view reads to leave the code button alone, and hands a registered user to DataManager.
 */
package com.allefen.infit.mvp.regist_login.regist;

import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.utils.DataManager;

public class RegistModel extends BaseModel<RegistPresenter> {

    // 控制倒计时
    private boolean mIsCountDown;

    public RegistModel(RegistPresenter presenter) {
        super(presenter);
    }

    public void saveUser(ResUser user) {
        DataManager.updateUser(user);
    }

    public boolean isCountDown() {
        return mIsCountDown;
    }

    public void setIsCountDown(boolean isCountDown) {
        this.mIsCountDown = isCountDown;
    }
}
