/*
 * Holds one flag, whether the verification-code countdown is running; the presenter sets it and
 * the view reads it through the presenter.
 */
package com.allefen.infit.mvp.regist_login.login.third_login.bindphone;

import com.allefen.infit.mvp.base.BaseModel;

public class BindPhoneModel extends BaseModel {

	// 是否在倒计时状态中
	private boolean mIsCountDown;

	public BindPhoneModel(Object presenter) {
		super(presenter);
	}

	public boolean isCountDown() {
		return mIsCountDown;
	}

	public void setIsCountDown(boolean isCountDown) {
		mIsCountDown = isCountDown;
	}
}
