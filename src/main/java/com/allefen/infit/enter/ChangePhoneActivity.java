/*
 * Rebinds the account to a new phone number. Text-change streams from the three fields gate two
 * buttons. The code button requests a verification code and then counts down on its own label
 * while the phone field is locked. Submit posts the phone, password and code, refetches the user,
 * stores it through DataManager and closes. mVcodeSubscription is released in onDestroy so a
 * running countdown stops touching views.
 */
package com.allefen.infit.enter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.common.SimpleSubscriber;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResBase;
import com.allefen.infit.entity.ResUser;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.ToastUtil;
import com.allefen.infit.view.Actionbar;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;

public class ChangePhoneActivity extends BaseSimpleActivity {
    private static final String TAG = ChangePhoneActivity.class.getName();
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.regist_et_phone)
    EditText registEtPhone;
    @BindView(R.id.regist_et_vcode)
    EditText registEtVcode;
    @BindView(R.id.regist_bt_vcode)
    Button registBtVcode;
    @BindView(R.id.regist_et_pwd1)
    EditText registEtPwd1;
    @BindView(R.id.regist_bt_submit)
    Button registBtSubmit;

    /**
     * Number of timer ticks. Ticks 0 to 60 arrive one second apart, so the label runs from 60s
     * down to 0s.
     */
    private final int mMax = 61;

    /**
     * Kept only so onDestroy can cancel a pending code request or countdown. Each press of the
     * code button overwrites it.
     */
    private Subscription mVcodeSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void onDestroy() {
        // Stays null if the code button was never pressed.
        if (mVcodeSubscription != null) {
            mVcodeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);

        Observable<CharSequence> e1 = RxTextView.textChanges(registEtPhone);
        Observable<CharSequence> e2 = RxTextView.textChanges(registEtVcode);
        Observable<CharSequence> e3 = RxTextView.textChanges(registEtPwd1);
        // textChanges emits the current text on subscribe, so the code button's state is set at
        // once.
        e1.subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // The text is trimmed, so leading or trailing spaces don't count toward the 11
                // characters.
                registBtVcode.setEnabled(charSequence.toString().trim().length() == 11);
            }
        });

        // combineLatest emits only after all three fields have emitted, and then on every change
        // to any of them.
        Observable<Boolean> o = Observable.combineLatest(e1, e2, e3, new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence mobile, CharSequence vcode, CharSequence pwd) {
                // The phone text is not trimmed here, so a number with surrounding spaces can
                // enable the code button but keep submit disabled.
                return mobile.toString().length() == 11
                        && vcode.length() > 0
                        && pwd.length() >= 6;
            }
        });
        o.subscribe(new SimpleSubscriber<Boolean>(){
            @Override
            public void call(Boolean want) {
                registBtSubmit.setEnabled(want);
            }
        });
    }

    @OnClick({R.id.regist_bt_vcode, R.id.regist_bt_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_bt_vcode:
                // Locking both stops a second request, or a change of number, while the code is
                // pending and counting down.
                registBtVcode.setEnabled(false);
                registEtPhone.setEnabled(false);
                MapUtil.CustomerHashMap args = MapUtil.getInstance()
                        .append("cellphone", registEtPhone.getText().toString().trim())
                        .append("use_type", "rebind");
                // The response body is ignored, and any successful emission starts the countdown.
                mVcodeSubscription = HttpMethods.getInstance().mApi.get("verify-code/get", args)
                        .compose(SchedulersCompat.applyIoSchedulers())
                        .flatMap(new Func1<Object, Observable<Long>>() {
                            @Override
                            public Observable<Long> call(Object aVoid) {
                                // The timer emits 0 at once and then 1, 2, … every second on the
                                // main thread; take(mMax) stops after 61 values.
                                return Observable.timer(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                        .take(mMax);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // Tick 0 shows "60s", tick 59 shows "1s", and tick 60 shows "0s",
                                // which the block below replaces at once.
                                registBtVcode.setText(mMax - aLong - 1 + "s");

                                // The last tick (60) restores the button's original label and
                                // unlocks both views.
                                if (aLong.intValue() == mMax - 1) {
                                    registBtVcode.setText("发送验证码");

                                    registBtVcode.setEnabled(true);
                                    registEtPhone.setEnabled(true);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // When the code request fails, the countdown never starts, so both
                                // views are unlocked for a retry.
                                ToastUtil.e(mContext, throwable);

                                registBtVcode.setEnabled(true);
                                registEtPhone.setEnabled(true);
                            }
                        });
                break;
            case R.id.regist_bt_submit:
                // Disabled so the request can't be submitted twice. A later text change can
                // re-enable it through the combineLatest stream.
                registBtSubmit.setEnabled(false);
                String phone = registEtPhone.getText().toString().trim();
                String vcode = registEtVcode.getText().toString().trim();
                // The password is not trimmed, unlike the phone and the code.
                String pwd = registEtPwd1.getText().toString();
                MapUtil.CustomerHashMap o = MapUtil.getInstance()
                        .append("cellphone", phone)
                        .append("password", pwd)
                        .append("verify_code", vcode);
                // HttpFunc unwraps the HttpResult payload of the type given by the TypeToken, and
                // errors reach the error callback.
                HttpMethods.getInstance().mApi.post("users/change-cellphone", o)
                        .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {}.getType()))
                        .compose(SchedulersCompat.<ResBase>applyIoSchedulers())
                        .flatMap(new Func1<ResBase, Observable<ResUser>>() {
                            @Override
                            public Observable<ResUser> call(ResBase c) {
                                return HttpMethods.getInstance().mApi
                                        .get("users/info", new HashMap<String,String>(0))
                                        .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {}.getType()))
                                        .compose(SchedulersCompat.<ResUser>applyIoSchedulers());
                            }
                        })
                        .doOnNext(new Action1<ResUser>() {
                            @Override
                            public void call(ResUser user) {
                                // doOnNext stores the user before the subscriber below finishes
                                // the activity.
                                DataManager.updateUser(user);
                            }
                        })
                        .subscribe(new Action1<ResUser>() {
                            @Override
                            public void call(ResUser userLogin) {
                                registBtSubmit.setEnabled(true);
                                finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On a failure of either request the activity stays open and
                                // submit is re-enabled.
                                registBtSubmit.setEnabled(true);
                                ToastUtil.e(mContext, throwable);
                            }
                        });
                break;
        }
    }
}
