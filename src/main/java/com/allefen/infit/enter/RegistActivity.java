/*
 * Drives phone-number registration. RxBinding streams from the four text fields and the agreement
 * checkbox enable the code and submit buttons only while their inputs are valid. Tapping the code
 * button requests a verification code and, once that request succeeds, runs a 60-second countdown
 * that keeps the phone field and button locked until it ends or fails. Tapping submit posts the
 * phone, code and both passwords, stores the returned user through DataManager, then opens the
 * profile screen and finishes this one. Only the countdown subscription is kept in a field, so
 * onDestroy can cancel it.
 */
package com.allefen.infit.enter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.CommonPath;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.common.SimpleSubscriber;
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

public class RegistActivity extends BaseSimpleActivity {
    private static final String TAG = RegistActivity.class.getName();


    @BindView(R.id.regist_et_phone)
    EditText registEtPhone;
    @BindView(R.id.regist_et_vcode)
    EditText registEtVcode;
    @BindView(R.id.regist_bt_vcode)
    Button registBtVcode;
    @BindView(R.id.regist_et_pwd1)
    EditText registEtPwd1;
    @BindView(R.id.regist_et_pwd2)
    EditText registEtPwd2;
    @BindView(R.id.regist_bt_submit)
    Button registBtSubmit;
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.regist_bt_agree)
    CheckBox registBtAgree;
    @BindView(R.id.regist_bt_agree_link)
    TextView registBtAgreeLink;
    @BindView(R.id.regist_bt_agree_group)
    LinearLayout registBtAgreeGroup;

    /**
     * Number of ticks taken from the countdown timer. Ticks 0 through 60 show 60s down to 0s, and
     * the tick handler resets the button at the literal 60, so changing this value also needs that
     * check changed.
     */
    private final int mMax = 61;

    /**
     * Held so onDestroy can cancel a running code request or countdown; each tap of the code
     * button replaces it.
     */
    private Subscription mVcodeSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        // The agreement row is forced visible here because its checkbox is one of the inputs the
        // submit rule below requires.
        registBtAgreeGroup.setVisibility(View.VISIBLE);

        // RxBinding emits each view's current state on subscription, so the enable rules below run
        // once immediately and then again on every edit.
        Observable<CharSequence> phoneChanges = RxTextView.textChanges(registEtPhone);
        Observable<CharSequence> vcodeChanges = RxTextView.textChanges(registEtVcode);
        Observable<CharSequence> pwd1Changes = RxTextView.textChanges(registEtPwd1);
        Observable<CharSequence> pwd2Changes = RxTextView.textChanges(registEtPwd2);
        Observable<Boolean> checkChanges = RxCompoundButton.checkedChanges(registBtAgree);

        phoneChanges.subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Only the trimmed length is checked: exactly 11 characters enables the code
                // button, so "12345678901" passes and a 10-character entry does not.
                registBtVcode.setEnabled(charSequence.toString().trim().length() == 11);
            }
        });

        // combineLatest re-evaluates whenever any of the five inputs changes, using the latest
        // value of the others; it emits only after every source has emitted once.
        Observable.combineLatest(phoneChanges, vcodeChanges, pwd1Changes, pwd2Changes, checkChanges, new Func5<CharSequence, CharSequence, CharSequence, CharSequence, Boolean, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, CharSequence charSequence4, Boolean aBoolean) {
                int len1 = charSequence.toString().trim().length();
                int len2 = charSequence2.toString().trim().length();
                int len3 = charSequence3.toString().trim().length();
                int len4 = charSequence4.toString().trim().length();
                // Submit is enabled only when the trimmed phone is 11 characters, the code is
                // non-empty, both passwords are at least 6 characters after trimming, the two
                // password texts are equal as typed, and the box is checked; for example, "abc123"
                // against "abc124" keeps it disabled.
                return len1 == 11 && len2 > 0 && len3 >= 6 && len4 >= 6 && charSequence3.toString().equals(charSequence4.toString()) && aBoolean;
            }
        }).subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                registBtSubmit.setEnabled(aBoolean);
            }
        });

        registBtVcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking the button and the phone field blocks a second request and keeps the
                // number fixed while a code is outstanding; both the last tick and the error
                // handler unlock them.
                registBtVcode.setEnabled(false);
                registEtPhone.setEnabled(false);
                MapUtil.CustomerHashMap map = MapUtil.getInstance()
                        .append("cellphone", registEtPhone.getText().toString().trim())
                        .append("use_type", "register");
                // HttpFunc unwraps the response, but flatMap ignores the result and only uses its
                // arrival to start the countdown, so a failed request goes straight to the error
                // handler and no countdown runs.
                mVcodeSubscription = HttpMethods.getInstance().mApi
                        .get("verify-code/get", map)
                        .map(new HttpFunc<HttpResult<ResBase>, ResBase>(new TypeToken<HttpResult<ResBase>>() {
                        }.getType()))
                        .compose(SchedulersCompat.<ResBase>applyIoSchedulers())
                        .flatMap(new Func1<Object, Observable<Long>>() {
                            @Override
                            public Observable<Long> call(Object aVoid) {
                                // This periodic timer emits 0 immediately and then one higher
                                // value each second on the main thread; take(mMax) stops it after
                                // 61 values, 0 to 60.
                                return Observable.timer(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).take(mMax);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Remaining seconds are mMax - tick - 1: tick 0 shows 60s, tick 59 shows
                        // 1s, and tick 60 shows 0s, which the reset below replaces at once.
                        registBtVcode.setText((mMax - aLong - 1) + "s");
                        if (aLong.intValue() == 60) {
                            registBtVcode.setText("发送验证码");
                            registBtVcode.setEnabled(true);
                            registEtPhone.setEnabled(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error from either the code request or the timer restores the button
                        // label and unlocks both views so the user can request again.
                        ToastUtil.e(mContext, throwable);
                        registBtVcode.setText("发送验证码");
                        registBtVcode.setEnabled(true);
                        registEtPhone.setEnabled(true);
                    }
                });

            }
        });

        registBtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send a duplicate registration; both
                // result handlers enable it again.
                registBtSubmit.setEnabled(false);
                showLoading();
                // All four values are read and trimmed at tap time, so surrounding whitespace is
                // not sent.
                final String phone = registEtPhone.getText().toString().trim();
                final String pwd1 = registEtPwd1.getText().toString().trim();
                final String pwd2 = registEtPwd2.getText().toString().trim();
                final String vcode = registEtVcode.getText().toString().trim();
                MapUtil.CustomerHashMap map = MapUtil.getInstance()
                        .append("cellphone", phone)
                        .append("verify_code", vcode)
                        .append("password", pwd1)
                        .append("password_confirmation", pwd2);
                HttpMethods.getInstance().mApi
                        .post("users/register", map)
                        .map(new HttpFunc<HttpResult<ResUser>, ResUser>(new TypeToken<HttpResult<ResUser>>() {
                        }.getType()))
                        .compose(SchedulersCompat.<ResUser>applyIoSchedulers())
                        .doOnNext(new Action1<ResUser>() {
                            @Override
                            public void call(ResUser resUser) {
                                // Runs in doOnNext, before the subscriber, so the user is already
                                // stored when the profile screen opens.
                                DataManager.updateUser(resUser);
                            }
                        }).subscribe(new Action1<ResUser>() {
                    @Override
                    public void call(ResUser resBase) {
                        dismissLoading();
                        registBtSubmit.setEnabled(true);
                        // Opens the profile-completion screen with no name or avatar, then
                        // finishes this activity so back navigation does not return to
                        // registration.
                        ActivityUtil.toRegistUserInfo(mContext, null, null);
                        finish();
                        LogUtil.i(TAG, resBase.toString());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoading();
                        registBtSubmit.setEnabled(true);
                        DataManager.updateUser(null);
                        ToastUtil.e(RegistActivity.this.mContext, throwable);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mVcodeSubscription != null) {
            // Cancelling here stops countdown ticks from updating views after the activity is
            // destroyed.
            mVcodeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.regist_bt_agree_link)
    public void onClick() {
        // Opens the agreement page through ActivityUtil.toH5, using the configured H5 base URL
        // plus a fixed path with a title query parameter.
        ActivityUtil.toH5(mContext, CommonPath.getH5Url() + "/fitness_h5/html/agreement.html?title=用户协议");
    }
}
