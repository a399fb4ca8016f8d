/*
 * Handles the actions of the login/register entry screen: opening the account login or
 * registration screens, and logging in through QQ or WeChat. A third-party login runs in two
 * stages. First, thirdLogin gets the user from ShareSDK. Its listener then passes the token, open
 * ID, nickname and avatar to loginExt, which posts them to users/login-ext. Each call into the
 * view is guarded by a null check on mView.
 */
package com.allefen.infit.mvp.regist_login;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.PackageUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class LoginRegisterPresenter extends BasePresenter<LoginRegisterView, LoginRegisterModel> {

    public LoginRegisterPresenter(LoginRegisterView view) {
        mView = view;
        mModel = new LoginRegisterModel(this);
    }

    /**
     * 前往登录界面
     */
    public void toLogin() {
        if (mView != null)
            ViewUtil.toLogin(mView);
    }

    /**
     * 前往注册界面
     */
    public void toRegist() {
        if (mView != null)
            ViewUtil.toRegist(mView);
    }

    /**
     * QQ快速登录
     */
    public void loginByQQ() {
        LogUtil.i(TAG, "QQ登录");
        thirdLogin(QQ.NAME);
    }

    /**
     * 微信快速登录
     */
    public void loginByWeixin() {
        LogUtil.i(TAG, "微信登录");
        // WeChat login is attempted only when the WeChat app is installed; otherwise an error is
        // shown and ShareSDK is not called, while QQ login has no such check.
        if (PackageUtil.isWeixinInstalled(GlobalValue.getContext()))
            thirdLogin(Wechat.NAME);
        else {
            if (mView != null)
                mView.showError("手机没有安装微信");
        }
    }

    /**
     * 第三方登录
     *
     * @param platform 平台名字：{@link Wechat#NAME Wechat.NAME},{@link QQ#NAME QQ.NAME}
     */
    private void thirdLogin(final String platform) {
        // removeAccount(true) clears the platform's stored account before the listener is set and
        // showUser starts the request.
        Platform sharePlatform = ShareSDK.getPlatform(platform);
        sharePlatform.removeAccount(true);
        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The Platform parameter here shadows the platform name; in onError and onCancel
                // the parameters are named differently, so platform there is the String given to
                // thirdLogin. The platform name maps to the site value: "QQ" becomes "qq",
                // "Wechat" becomes "weixin", and any other name leaves site null.
                PlatformDb platformDb = platform.getDb();
                platformDb.exportData();
                String accessToken = platformDb.getToken();
                String openId = platformDb.getUserId();
                String icon = platformDb.getUserIcon();
                String nickName = platformDb.getUserName();
                String platformNname = platformDb.getPlatformNname();
                String site = null;
                switch (platformNname) {
                    case "QQ":
                        site = "qq";
                        break;
                    case "Wechat":
                        site = "weixin";
                        break;
                }
                loginExt(openId, site, accessToken, nickName, icon);
            }

            @Override
            public void onError(Platform failedPlatform, int i, Throwable throwable) {
                // Failure and cancellation only hide the loading indicator and log the platform
                // name; nothing is shown to the user.
                if (mView != null)
                    mView.dismissLoading();
                LogUtil.e(TAG, platform + "登录出错");
            }

            @Override
            public void onCancel(Platform canceledPlatform, int i) {
                if (mView != null)
                    mView.dismissLoading();
                LogUtil.i(TAG, "取消" + platform + "登录");

            }
        });
        // The result arrives later in one of the listener callbacks, which is why the listener is
        // set before this call.
        sharePlatform.showUser(null);
    }

    /**
     * 第三方登录后续操作
     *
     * @param openId      第三方用户ID
     * @param site        第三方平台名字：qq,weixin
     * @param accessToken 令牌
     * @param nickname    昵称
     * @param avatar      头像
     */
    private void loginExt(final String openId, final String site, final String accessToken, final String nickname, final String avatar) {
        // Shows the loading indicator, which onNext and onError both hide.
        if (mView != null)
            mView.showLoading();
        MapUtil.CustomerHashMap params = MapUtil.getInstance()
                .append("open_id", openId)
                .append("site", site)
                .append("access_token", accessToken)
                .append("refresh_token", "");
        // The request runs on the IO scheduler, and HttpFunc turns the HttpResult<ResUser>
        // response into a ResUser. The anonymous TypeToken keeps the generic type at runtime.
        // Results are delivered on the main thread.
        HttpMethods.getInstance().mApi.post("users/login-ext", params)
                .subscribeOn(Schedulers.io())
                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                }.getType()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResUser>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResUser resUser) {
                        LogUtil.i(TAG, "onNext");
                        if (mView != null)
                            mView.dismissLoading();
                        // TextUtils.isEmpty treats null and an empty string alike, so a user
                        // without a cellphone, or no user at all, goes to the phone-binding screen
                        // with the third-party details; otherwise the user is stored before the
                        // main screen opens.
                        if (resUser == null || TextUtils.isEmpty(resUser.getCellphone())) {
                            if (mView != null)
                                ViewUtil.toBindPhoneView((Context) mView, openId, site, accessToken, "", nickname, avatar);
                        } else {
                            DataManager.updateUser(resUser);
                            if (mView != null)
                                ViewUtil.toMainCleanTop((Context) mView, 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors hide the loading indicator and hand the throwable to the view to
                        // show.
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.showError(e);
                        }
                        LogUtil.e(TAG, "onError:" + e);
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.i(TAG, "login onComplete");
                    }
                });
    }
}
