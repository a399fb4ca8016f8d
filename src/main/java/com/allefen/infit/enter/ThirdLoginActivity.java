/*
 * Links a third-party account to a phone number and sets a password for it. The account details
 * arrive as intent extras built by createBundle. The submit button is enabled only while the
 * phone, code, both password fields and the agreement checkbox pass the checks in initView.
 * Tapping the code button requests a login code for the phone, then counts down on the button.
 * Submitting chains three requests in order: log in with phone and code, link the third-party
 * account, then set the password; only when all succeed does it open the user-info registration
 * screen with the third-party name and avatar.
 */
package com.allefen.infit.enter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.CommonPath;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResBase;
import com.allefen.infit.entity.ResUser;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.ToastUtil;
import com.allefen.infit.view.Actionbar;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func5;

public class ThirdLoginActivity extends BaseSimpleActivity {
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.regist_et_phone)
    EditText registEtPhone;
    @BindView(R.id.regist_et_vcode)
    EditText registEtVcode;
    @BindView(R.id.regist_bt_vcode)
    Button registBtVcode;
    @BindView(R.id.regist_bt_submit)
    Button registBtSubmit;
    @BindView(R.id.regist_cb_agree)
    CheckBox registCbAgree;
    @BindView(R.id.agree)
    TextView agree;
    @BindView(R.id.regist_et_pwd1)
    EditText registEtPwd1;
    @BindView(R.id.regist_et_pwd2)
    EditText registEtPwd2;
    /**
     * Ticks in the code countdown, one per second numbered 0 to 60, so the button shows 60s down
     * to 0s before resetting.
     */
    private final int mMax = 61;
    /**
     * These six fields are read once from the intent; name and avatar are only passed on to the
     * next screen, the other four go to the users/login-ext request.
     */
    private String openId;
    private String site;
    private String accessToken;
    private String refreshToken;
    private String name;
    private String avatar;
    /**
     * Holds the code request and its countdown so onDestroy can stop them.
     */
    private Subscription mCountdown;

    private static final String TAG = ThirdLoginActivity.class.getName();

    public ThirdLoginActivity() {
    }

    /**
     * Keys here must match the getStringExtra calls in initDataBeforeView; a null argument is
     * stored and read back as null.
     */
    public static Bundle createBundle(String openId, String site, String accessToken, String refreshToken, String name, String avatarUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("openId", openId);
        bundle.putString("site", site);
        bundle.putString("accessToken", accessToken);
        bundle.putString("refreshToken", refreshToken);
        bundle.putString("name", name);
        bundle.putString("avatar", avatarUrl);
        return bundle;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Intent intent = getIntent();
        openId = intent.getStringExtra("openId");
        site = intent.getStringExtra("site");
        accessToken = intent.getStringExtra("accessToken");
        refreshToken = intent.getStringExtra("refreshToken");
        name = intent.getStringExtra("name");
        avatar = intent.getStringExtra("avatar");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thirdlogin;
    }

    @Override
    protected void initView() {
        super.initView();

        ButterKnife.bind(this);

        // Each of these streams emits the widget's current value when subscribed, so combineLatest
        // sets the submit button's enabled state at once.
        Observable<CharSequence> mPhone = RxTextView.textChanges(registEtPhone);
        Observable<CharSequence> mVcode = RxTextView.textChanges(registEtVcode);
        Observable<Boolean> mCheck = RxCompoundButton.checkedChanges(registCbAgree);
        Observable<CharSequence> mPwd1 = RxTextView.textChanges(registEtPwd1);
        Observable<CharSequence> mPwd2 = RxTextView.textChanges(registEtPwd2);
        Observable.combineLatest(mPhone, mVcode, mCheck, mPwd1, mPwd2, new Func5<CharSequence, CharSequence, Boolean, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2, Boolean aBoolean, CharSequence charSequence3, CharSequence charSequence4) {
                // Checks in order: a trimmed phone of at least 11 characters, a non-blank code, a
                // trimmed first password of at least 6 characters, and both passwords equal
                // exactly, untrimmed; only then does the checkbox decide. For example, an 11-digit
                // phone, code 1234 and passwords abc123 and abc123 with the box unchecked gives
                // false.
                if (charSequence.toString().trim().length() < 11) {
                    return false;
                } else if (charSequence2.toString().trim().length() == 0) {
                    return false;
                } else if (charSequence3.toString().trim().length() < 6) {
                    return false;
                } else if (!charSequence3.toString().equals(charSequence4.toString())) {
                    return false;
                }
                return aBoolean;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                registBtSubmit.setEnabled(aBoolean);
            }
        });

        registBtVcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are disabled so the phone cannot change and no second request starts while
                // one is pending or counting down.
                registBtVcode.setEnabled(false);
                registEtPhone.setEnabled(false);
                MapUtil.CustomerHashMap parames = MapUtil.getInstance()
                        .append("cellphone", registEtPhone.getText().toString().trim())
                        .append("use_type", "login");
                mCountdown = HttpMethods.getInstance().mApi
                        .get("verify-code/get", parames)
                        .compose(SchedulersCompat.<String>applyIoSchedulers())
                        .flatMap(new Func1<String, Observable<Long>>() {
                            // The countdown starts only after the code request returns; if the
                            // request fails, the error handler turns the button and phone field
                            // back on.
                            @Override
                            public Observable<Long> call(String s) {
                                return Observable.timer(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).take(mMax);
                            }
                        })
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // Shows the seconds left: tick 0 gives 61 - 0 - 1 = 60s, tick 60
                                // gives 0s.
                                registBtVcode.setText(mMax - aLong - 1 + "s");
                                // On the last tick the text, the button and the phone field are
                                // reset so a new code can be requested.
                                if (aLong == mMax - 1) {
                                    registBtVcode.setText("发送验证码");
                                    registBtVcode.setEnabled(true);
                                    registEtPhone.setEnabled(true);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtil.e(mContext, throwable);
                                LogUtil.e(TAG, throwable.toString());
                                registBtVcode.setText("发送验证码");
                                registBtVcode.setEnabled(true);
                                registEtPhone.setEnabled(true);
                            }
                        });
            }
        });

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toH5(mContext, CommonPath.getH5Url() + "/fitness_h5/html/agreement.html?title=用户协议");
            }
        });

        registBtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled for the whole three-request chain; only the error handler turns
                // it back on, and success leaves it off while the next screen opens.
                registBtSubmit.setEnabled(false);
                MapUtil.CustomerHashMap parames = MapUtil.getInstance()
                        .append("cellphone", registEtPhone.getText().toString())
                        .append("verify_code", registEtVcode.getText().toString());
                // Each response in the chain is parsed by HttpFunc into the type named by its
                // TypeToken.
                HttpMethods.getInstance().mApi.post("users/login-verifycode", parames)
                        .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                        }.getType()))
                        .compose(SchedulersCompat.<ResUser>applyIoSchedulers())
                        .flatMap(new Func1<ResUser, Observable<ResUser>>() {
                            @Override
                            public Observable<ResUser> call(ResUser resUser) {
                                MapUtil.CustomerHashMap parames = MapUtil.getInstance()
                                        .append("open_id", openId)
                                        .append("site", site)
                                        .append("access_token", accessToken)
                                        .append("refresh_token", refreshToken);
                                return HttpMethods.getInstance().mApi.post("users/login-ext", parames)
                                        .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                        }.getType()))
                                        .compose(SchedulersCompat.<ResUser>applyIoSchedulers());
                            }
                        })
                        .flatMap(new Func1<ResUser, Observable<ResBase>>() {
                            @Override
                            public Observable<ResBase> call(ResUser resUser) {
                                // Sends an empty old password and the first password field as both
                                // password and confirmation; the enable check already required the
                                // two fields to match.
                                MapUtil.CustomerHashMap parames = MapUtil.getInstance()
                                        .append("old_password", "")
                                        .append("password", registEtPwd1.getText().toString())
                                        .append("password_confirmation", registEtPwd1.getText().toString());
                                return HttpMethods.getInstance().mApi
                                        .post("users/change-password", parames)
                                        .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                                        }.getType()))
                                        .compose(SchedulersCompat.<ResBase>applyIoSchedulers());
                            }
                        })
                        .subscribe(new Action1<ResBase>() {
                            @Override
                            public void call(ResBase resUser) {
                                // Reached only after all three requests succeed; this activity is
                                // not finished here.
                                ActivityUtil.toRegistUserInfo(mContext, name, avatar);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error at any step skips the steps after it, so for example a
                                // failed account link means no password change; resubmitting
                                // starts again from the code login.
                                ToastUtil.e(mContext, throwable);
                                LogUtil.e(TAG, throwable.toString());
                                registBtSubmit.setEnabled(true);
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops a pending code request or running countdown so its callbacks no longer update
        // these views.
        if (mCountdown != null) {
            mCountdown.unsubscribe();
        }
        super.onDestroy();
    }
}
