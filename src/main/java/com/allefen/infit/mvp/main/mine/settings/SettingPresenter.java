/*
 * Handles the settings screen's profile and sign-out actions. It pulls data from SettingModel and
 * drives navigation on the SettingView through ViewUtil.
 */
package com.allefen.infit.mvp.main.mine.settings;

import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.utils.DataManager;

public class SettingPresenter extends BasePresenter<SettingView, SettingModel> {

    public SettingPresenter(SettingView mView) {
        this.mView = mView;
        mModel = new SettingModel(this);
    }

    public void setBaseProfile() {
        if (mModel != null && mView != null) {
            ViewUtil.toUserDetail(mView, mModel.getUserDetail());
        }
    }

    /**
     * The model cleanup runs before navigation, so stored user and device data are already cleared
     * when the login screen opens. finish then closes the settings screen so the user does not
     * return to it.
     */
    public void logout() {
        if (mModel != null) {
            mModel.setUser(null);
            mModel.disConnectPatch();
        }
        if (mView != null) {
            ViewUtil.toLoginRegister(mView);
            DataManager.updateUser(null);
            mView.finish();
        }
    }
}
