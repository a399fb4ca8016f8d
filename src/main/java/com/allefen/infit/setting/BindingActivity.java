/*
 * Lets the user link or unlink QQ and WeChat accounts and opens the phone-change screen. Turning a
 * switch on runs ShareSDK authorization in thirdLogin, whose result goes to loginExt and the
 * users/login-ext endpoint. Turning one off asks for confirmation, then posts users/remove-ext and
 * reloads users/info. Both paths replace the user held by DataManager on success. The shared
 * fromUser flag marks the next switch change as made by code so the listener skips it, and each
 * place that flips a switch back after a failure or cancel clears the flag first.
 */
package com.allefen.infit.setting;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseDialog;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.DialogFactory;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResBase;
import com.allefen.infit.entity.ResUser;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.model.EventUserUpdate;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.PackageUtil;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class BindingActivity extends BaseSimpleActivity {

    /**
     * Used both as the log tag and as the fragment tag of the unbind confirmation dialog.
     */
    private static final String TAG = BindingActivity.class.getName();

    @BindView(R.id.binding_qq)
    SwitchCompat bindingQq;
    @BindView(R.id.binding_wechat)
    SwitchCompat bindingWechat;

    /**
     * Only its text is used here: onResume writes the phone number into it.
     */
    @BindView(R.id.binding_phone)
    SwitchCompat bindingPhone;
    @BindView(R.id.binding_phone_group)
    FrameLayout bindingPhoneGroup;

    /**
     * true means the next onCheckedChanged call came from a tap. Code sets it false just before a
     * programmatic setChecked, and the listener sets it back to true on that callback and returns
     * without acting.
     */
    private boolean fromUser = true;

    /**
     * Shared by the QQ and WeChat switches. name is resolved from the view id, so for the two
     * views this listener is attached to it is QQ.NAME or Wechat.NAME.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            if (!fromUser) {
                fromUser = true;
                return;
            }

            String name = null;
            switch (buttonView.getId()) {
                case R.id.binding_qq:
                    name = QQ.NAME;
                    break;
                case R.id.binding_wechat:
                    name = Wechat.NAME;
                    break;
            }

            // Checked means start authorization. WeChat is checked for installation first; if it
            // is missing, the switch is set back off without another callback and a toast tells
            // the user.
            if (isChecked) {
                if (name.equals(Wechat.NAME)) {
                    if (PackageUtil.isWeixinAvilible(mContext)) {
                        thirdLogin(Wechat.NAME);
                    } else {
                        fromUser = false;
                        buttonView.setChecked(false);
                        Toast.makeText(mContext, "手机没有安装微信", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    thirdLogin(name);
                }
            } else {
                // Unchecked: nothing changes on the server until the dialog's OK. The switch stays
                // off meanwhile and is set back on by cancel or by a failed request.
                final BaseDialog build = DialogFactory.build(DialogFactory.CENTER_BINDING_CANCEL);
                // name is reassigned in the switch above, so it is copied into a final local that
                // the inner classes can capture.
                final String finalName = name;
                build.setActionOK(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        build.dismiss();

                        String argsName;
                        // Maps the ShareSDK platform name to the server's site value, e.g. QQ.NAME
                        // becomes qq and Wechat.NAME becomes weixin.
                        if (QQ.NAME.equals(finalName)) {
                            argsName = "qq";
                        } else if (Wechat.NAME.equals(finalName)) {
                            argsName = "weixin";
                        } else {
                            argsName = "weibo";
                        }

                        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                                .append("site", argsName);

                        // remove-ext yields only a ResBase, so flatMap chains a users/info request
                        // to fetch the updated user with its ext flags. An error in either request
                        // reaches the error action below.
                        HttpMethods.getInstance().mApi.post("users/remove-ext", map)
                                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {}.getType()))
                                .compose(SchedulersCompat.<ResBase>applyIoSchedulers())
                                .flatMap(new Func1<ResBase, Observable<ResUser>>() {
                                    @Override
                                    public Observable<ResUser> call(ResBase resBase) {
                                        return HttpMethods.getInstance().mApi
                                                .get("users/info", new HashMap<String, String>(0))
                                                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {}.getType()))
                                                .compose(SchedulersCompat.<ResUser>applyIoSchedulers());
                                    }
                                })
                                .subscribe(new Action1<ResUser>() {
                                    @Override
                                    public void call(ResUser resBase) {
                                        // Stores the fresh user and posts a sticky
                                        // EventUserUpdate, so subscribers that register later
                                        // still receive it.
                                        DataManager.updateUser(resBase);
                                        EventBus.getDefault().postSticky(new EventUserUpdate());

                                        Toasty.error(mContext, "解绑成功").show();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Toasty.error(mContext, "解绑失败").show();
                                        LogUtil.e(TAG, throwable.toString());

                                        // Unbinding failed, so the switch goes back on to match
                                        // the server; fromUser keeps that change from opening the
                                        // dialog again.
                                        fromUser = false;
                                        buttonView.setChecked(true);
                                    }
                                });
                    }
                });
                build.setActionCancel(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        build.dismiss();

                        // Cancel keeps the binding, so the switch goes back on. Without clearing
                        // fromUser, this setChecked would reach the listener as a new check and
                        // start an authorization.
                        fromUser = false;
                        buttonView.setChecked(true);
                    }
                });

                build.show(getSupportFragmentManager(), TAG);
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);

        // Initial states come from the stored user's ext flags. They are set before the listener
        // is attached, so they do not start an authorization or a dialog.
        ResUser.ExtBean ext = DataManager.getUserDetail().getExt();
        bindingWechat.setChecked(ext.isWeixin());
        bindingQq.setChecked(ext.isQq());

        bindingWechat.setOnCheckedChangeListener(onCheckedChangeListener);
        bindingQq.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on each resume, so the text follows whatever DataManager holds when the user comes
        // back from the phone-change screen.
        bindingPhone.setText(DataManager.getUserDetail().getCellphone());
    }

    /**
     * 三方登陆
     *
     * @param platform
     */
    private void thirdLogin(final String platform) {
        // removeAccount(true) drops any account ShareSDK holds for this platform before
        // showUser(null) runs, so the request does not reuse it.
        Platform weibo = ShareSDK.getPlatform(platform);
        weibo.removeAccount(true);
        weibo.setPlatformActionListener(new PlatformActionListener() {
            // On error or cancel the platform's switch is set back off. fromUser stops that change
            // from being handled as an unbind.
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                //操作失败
                if (QQ.NAME.equals(platform)) {
                    fromUser = false;
                    bindingQq.setChecked(false);
                } else if (Wechat.NAME.equals(platform)) {
                    fromUser = false;
                    bindingWechat.setChecked(false);
                }

                arg2.printStackTrace();
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                //操作成功
                PlatformDb db = arg0.getDb();
                db.exportData();

                // The stored platform name picks the site value: QQ gives qq and Wechat gives
                // weixin. The db's userId and token become open_id and access_token in loginExt.
                String platformNname = db.getPlatformNname();
                String site = null;
                switch (platformNname) {
                    case "QQ":
                        site = "qq";
                        break;
                    case "Wechat":
                        site = "weixin";
                        break;
                }

                loginExt(db.getUserId(), site, db.getToken());
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                //操作取消
                if (QQ.NAME.equals(platform)) {
                    fromUser = false;
                    bindingQq.setChecked(false);
                } else if (Wechat.NAME.equals(platform)) {
                    fromUser = false;
                    bindingWechat.setChecked(false);
                }
            }
        });
        weibo.showUser(null);
    }

    /**
     * Sends an empty refresh token. On success the returned user replaces the stored one; on error
     * the switch is turned back off.
     */
    private void loginExt(String openId, final String site, String accessToken) {
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("open_id", openId)
                .append("site", site)
                .append("access_token", accessToken)
                .append("refresh_token", "");

        // Unlike the unbind path, success here only stores the returned user and posts no
        // EventUserUpdate.
        HttpMethods.getInstance().mApi.post("users/login-ext", map)
                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {}.getType()))
                .compose(SchedulersCompat.<ResUser>applyIoSchedulers())
                .subscribe(new Action1<ResUser>() {
                    @Override
                    public void call(ResUser resBase) {
                        DataManager.updateUser(resBase);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, throwable.toString());
                        Toasty.error(mContext, "绑定失败").show();
                        // The switch is turned off only if it is still on. setChecked with an
                        // unchanged state does not call the listener, so this check also keeps
                        // fromUser from staying false.
                        if ("qq".equals(site) && bindingQq.isChecked()) {
                            fromUser = false;
                            bindingQq.setChecked(false);
                        } else if ("weixin".equals(site) && bindingWechat.isChecked()) {
                            fromUser = false;
                            bindingWechat.setChecked(false);
                        }
                    }
                });
    }

    /**
     * Tapping the phone row opens the phone-change screen; BindingActivity_ViewBinding attaches
     * this handler to the row.
     */
    @OnClick(R.id.binding_phone_group)
    public void onViewClicked() {
        ActivityUtil.toChangePhone(this);
    }
}
