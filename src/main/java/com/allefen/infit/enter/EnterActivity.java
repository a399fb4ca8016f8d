/*
 * Entry screen offering login, registration, or third-party sign-in through ShareSDK with QQ or
 * Wechat. thirdLogin shows loading, clears any earlier authorization and asks the platform for the
 * user. On completion, loginExt posts the open id, site code and token to the server. A returned
 * user with an id is stored and the main screen opens; otherwise the third-login screen opens with
 * the platform details. Every ending path (cancel, platform error, server reply, server failure)
 * dismisses the loading indicator.
 */
package com.allefen.infit.enter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.enter.thirdlogin.LoginApi;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResUser;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.PackageUtil;
import com.allefen.infit.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import rx.functions.Action1;

public class EnterActivity extends BaseSimpleActivity {
    private static final String TAG = EnterActivity.class.getName();
    private LoginApi api;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
    }

    @OnClick({R.id.enter_login, R.id.enter_regist, R.id.enter_third_1, R.id.enter_third_2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_login:
                ActivityUtil.toLogin(this);
                break;
            case R.id.enter_regist:
                ActivityUtil.toRegist(this);
                break;
            case R.id.enter_third_1:
                thirdLogin(QQ.NAME);
                break;
            case R.id.enter_third_2:
                // Only Wechat is checked for an installed app; QQ goes straight to login.
                if (PackageUtil.isWeixinAvilible(mContext)) {
                    thirdLogin(Wechat.NAME);
                } else {
                    Toast.makeText(mContext, "手机没有安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
    }

    /**
     * 第三方登录
     */
    private void thirdLogin(String name) {
        showLoading();

        final Platform weibo = ShareSDK.getPlatform(name);
        // removeAccount(true) drops any cached authorization, so the user is asked again instead
        // of reusing an old token.
        weibo.removeAccount(true);
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                dismissLoading();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
                LogUtil.i(TAG, "platform=" + platform.toString() + ",res=" + res.toString());

                PlatformDb db = platform.getDb();
                db.exportData();
                String site = null;
                // Maps the ShareSDK platform name to the site code sent to the server: "QQ"
                // becomes "qq" and "Wechat" becomes "weixin".
                switch (db.getPlatformNname()) {
                    case "QQ":
                        site = "qq";
                        break;
                    case "Wechat":
                        site = "weixin";
                        break;
                }
                // Loading stays visible until the server replies inside loginExt.
                loginExt(db.getUserId(), site, db.getToken(), db.getUserName(), db.getUserIcon());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                dismissLoading();
            }
        });
        // showUser with null starts authorization and requests the signed-in user's own profile,
        // which reaches the listener above.
        weibo.showUser(null);
    }

    /**
     * The name and avatar are not sent here; they are only passed on if the account still has to
     * be created.
     */
    private void loginExt(final String openId, final String site, final String accessToken, final String name, final String avatar) {
        MapUtil.CustomerHashMap o = MapUtil.getInstance()
                .append("open_id", openId)
                .append("site", site)
                .append("access_token", accessToken)
                .append("refresh_token", "");
        HttpMethods.getInstance().mApi.post("users/login-ext", o)
                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {}.getType()))
                .compose(SchedulersCompat.<ResUser>applyIoSchedulers())
                .subscribe(new Action1<ResUser>() {
                    @Override
                    public void call(ResUser user) {
                        dismissLoading();
                        // A null user or an empty id means no account is linked to this open id
                        // yet.
                        if (user == null || TextUtils.isEmpty(user.getId())) {
                            ActivityUtil.toThirdLoginActivity(mContext, openId, site, accessToken, "", name, avatar);
                        } else {
                            DataManager.updateUser(user);
                            ActivityUtil.toMainCleanTop(mContext, 1);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoading();
                        ToastUtil.e(mContext, throwable);
                    }
                });
    }
}
