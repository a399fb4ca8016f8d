/*
 * Binds and unbinds QQ and WeChat accounts for the binding screen. thirdLogin checks that WeChat
 * is installed, then logIn runs ShareSDK authorization, whose success callback passes the platform
 * user id and token to loginExt, which posts them to users/login-ext. unBind posts
 * users/remove-ext and then reloads users/info. Each success stores the returned user through the
 * model and redraws the view; each failure puts the affected switch back, first calling
 * setFromUser(false) so that change made by code is not taken as a new user action. View and model
 * access in the callbacks is null-checked, since the view may be gone when a callback arrives.
 */
package com.allefen.infit.mvp.main.mine.settings.bind;

import android.widget.CompoundButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.ResBase;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.PackageUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class BindPresenter extends BasePresenter<BindView, BindModel> {

    /**
     * The model gets this presenter as its back-reference; the view is the one passed in.
     */
    public BindPresenter(BindView mView) {
        this.mView = mView;
        this.mModel = new BindModel(this);
    }

    /**
     * Entry point when a switch is turned on; buttonView is only used to turn the WeChat switch
     * back off. platform must not be null, because equals is called on it.
     */
    public void thirdLogin(final CompoundButton buttonView, final String platform) {
        if (null == mView) {
            return;
        }
        if (platform.equals(Wechat.NAME)) {
            if (PackageUtil.isWeixinInstalled(GlobalValue.getContext())) {
                logIn(Wechat.NAME);
            } else {
                // This runs inside the switch's own listener, which the switch does not call again,
                // so the setChecked below is not taken as an unbind request.
                buttonView.setChecked(false);
                mView.showError("手机没有安装微信");
            }
        } else {
            // Platforms other than WeChat, such as QQ, go straight to authorization without an
            // install check.
            logIn(platform);
        }
    }

    /**
     * Shows the loading indicator, which the error and cancel callbacks dismiss; on success it
     * stays up until loginExt gets the server's answer.
     */
    private void logIn(final String platform) {
        LogUtil.i(TAG, "登录：" + platform);
        if (mView != null) {
            mView.showLoading();
        }
        final Platform plat = ShareSDK.getPlatform(platform);
        // Drops any authorization ShareSDK stored for this platform, so every bind goes through a
        // fresh authorization.
        plat.removeAccount(true);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                // Authorization failed: the switch for this platform is unchecked with fromUser
                // cleared, so the listener ignores that one change instead of opening the unbind
                // dialog.
                if (QQ.NAME.equals(platform)) {
                    if (mView != null) {
                        mView.setFromUser(false);
                        mView.setQQChecked(false);
                    }

                } else if (Wechat.NAME.equals(platform)) {
                    if (mView != null) {
                        mView.setFromUser(false);
                        mView.setWechatChecked(false);
                    }
                }
                if (mView != null) {
                    mView.dismissLoading();
                }
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform p, int i, HashMap<String, Object> hashMap) {
                LogUtil.i(TAG, "platform=" + p.toString() + ",res=" + hashMap.toString());
                PlatformDb platDB = p.getDb();// 获取数平台数据DB
                platDB.exportData();//导出平台的信息
                // 通过DB获取各种数据
                String site;
                // Maps the SDK platform name to the site value the server expects: "QQ" gives
                // "qq", "Wechat" gives "weixin", and any other name gives null.
                String platformName = platDB.getPlatformNname();
                switch (platformName) {
                    case "QQ":
                        site = "qq";
                        break;
                    case "Wechat":
                        site = "weixin";
                        break;
                    default:
                        site = null;
                        break;
                }

                // The loading indicator stays up here; loginExt dismisses it when the server
                // answers.
                loginExt(platDB.getUserId(), site, platDB.getToken());
            }

            @Override
            public void onCancel(Platform p, int i) {
                // Cancelling authorization resets the switch the same way as an error, without
                // printing a trace.
                if (QQ.NAME.equals(platform)) {
                    if (mView != null) {
                        mView.setFromUser(false);
                        mView.setQQChecked(false);
                    }

                } else if (Wechat.NAME.equals(platform)) {
                    if (mView != null) {
                        mView.setFromUser(false);
                        mView.setWechatChecked(false);
                    }
                }
                if (mView != null) {
                    mView.dismissLoading();
                }
            }
        });
        // Starts authorization; the outcome arrives later in one of the three listener callbacks
        // above.
        plat.showUser(null);//授权并获取用户信息
    }

    /**
     * Sends the authorized account to the server. site decides which switch is reset on failure,
     * and the refresh token is always sent empty.
     */
    private void loginExt(String id, final String site, String token) {
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("open_id", id)
                .append("site", site)
                .append("access_token", token)
                .append("refresh_token", "");
        // The request runs on the io scheduler, HttpFunc converts the HttpResult into a ResUser
        // there, and results are delivered on the Android main thread because the callbacks touch
        // views.
        HttpMethods.getInstance().mApi.post("users/login-ext", map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                }.getType()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResUser data) {
                        // The returned user replaces the stored one, so refreshView reads the new
                        // bindings from DataManager.
                        if (mModel != null) {
                            mModel.setUser(data);
                        }
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.showInfo("绑定成功");
                            mView.refreshView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the matching switch is turned back off; fromUser is cleared
                        // first so that reset does not trigger the unbind dialog.
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.showError(e);
                            mView.setFromUser(false);
                            // A null site, from an unknown platform name, leaves both switches
                            // unchanged.
                            if ("qq".equals(site)) {
                                mView.setQQChecked(false);
                            } else if ("weixin".equals(site)) {
                                mView.setWechatChecked(false);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called after the user confirms the unbind dialog. site is "qq", "weixin" or "weibo" as
     * chosen by the view, and buttonView is the switch to turn back on if removal fails.
     */
    public void unBind(final CompoundButton buttonView, String site) {
        if (mView != null) {
            mView.showLoading();
        }
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("site", site);
        HttpMethods.getInstance().mApi.post("users/remove-ext", map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                }.getType()))
                .flatMap(new Function<ResBase, ObservableSource<ResUser>>() {
                    @Override
                    public ObservableSource<ResUser> apply(ResBase resBase) throws Exception {
                        return HttpMethods.getInstance().mApi.get("users/info", new HashMap<String, String>(0))
                                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                }.getType()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResUser data) {
                        // Same success path as binding: store the user, hide loading, then redraw
                        // the switches.
                        if (mModel != null) {
                            mModel.setUser(data);
                        }
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.showInfo("解绑成功");
                            mView.refreshView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "解绑失败");
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.showError("解绑失败");
                            mView.setFromUser(false);
                            buttonView.setChecked(true);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
