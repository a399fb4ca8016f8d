/*
 * Mediates between the profile editing screen and its model. It shows the loading state, chooses
 * between uploading a new avatar and saving directly, forwards the model's results to the view,
 * and starts the photo picker and the name input. Each call is skipped when the view or model
 * reference is null.
 */
package com.allefen.infit.mvp.main.mine.settings.basic_info;

import android.text.TextUtils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.main.mine.settings.basic_info.input.InputView;
import com.allefen.infit.mvp.util.ViewUtil;

import me.iwf.photopicker.PhotoPicker;

public class UserInfoPresenter extends BasePresenter<UserInfoView, UserInfoModel> {

    public UserInfoPresenter(UserInfoView userInfoView) {
        mView = userInfoView;
        mModel = new UserInfoModel(this);
    }

    /**
     * A non-empty avatar that does not start with "http" is treated as a local file that must be
     * uploaded first, such as a cropped picture path from the photo picker. An empty or http
     * avatar skips the upload, and save gets a null url, so no avatar field is sent.
     */
    public void saveInfo(ResUser resUser) {
        if (mView != null) {
            mView.showLoading();
        }
        String avatar = resUser.getAvatar();
        if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http") && !avatar.startsWith("https")) {
            if (mModel != null) {
                mModel.upload(resUser);
            }
        } else {
            if (mModel != null) {
                mModel.save(null, resUser);
            }
        }
    }

    public void dismissLoading() {
        if (mView != null) {
            mView.dismissLoading();
        }
    }

    public void showInfo(String msg) {
        if (mView != null) {
            mView.showInfo(msg);
        }
    }

    public void finish() {
        if (mView != null) {
            mView.finish();
        }
    }

    public void showError(Throwable throwable) {
        if (mView != null) {
            mView.showError(throwable);
        }
    }

    /**
     * Asks for exactly one picture, cropped to a 1:1 square, without preview. The result comes
     * back to the view's onActivityResult under PhotoPicker.REQUEST_CODE.
     */
    public void pickPhoto() {
        if (mView != null) {
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setPreviewEnabled(false)
                    .setCrop(true)
                    .setCropXY(1, 1)
                    .setCropColors(R.color.colorPrimary, R.color.colorPrimaryDark)
                    .start(mView);
        }
    }

    /**
     * Request code 1 equals RC_NAME in UserInfoView, so the returned name lands in that branch of
     * onActivityResult.
     */
    public void setName() {
        if (mView != null) {
            ViewUtil.toActivityForResult(mView, InputView.class,
                    InputView.createBundle(1), 1);
        }
    }
}
