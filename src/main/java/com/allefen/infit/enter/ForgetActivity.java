/*
 * Lets a user reset a password by phone: it watches the phone, code and two password fields,
 * requests a verification code with a countdown, then posts the reset and loads the user's info.
 * initView builds every reactive chain once, after ButterKnife.bind fills the view fields. The
 * code button feeds a GET to verify-code/get followed by a per-second timer on the main thread.
 * The submit button feeds a POST to users/reset-password followed by a GET to users/info, whose
 * result is stored through DataManager and handed to ActivityUtil.toRegistUserInfo.
 */
package com.allefen.infit.enter;

import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.ToastUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func4;

public class ForgetActivity extends BaseSimpleActivity {
    private static final String TAG = ForgetActivity.class.getName();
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
    /**
     * Tick count for the code countdown: the timer emits 0, 1, 2 and so on, and take(mMax) keeps
     * 61 ticks, 0 through 60, so the label runs from 60s down to 0s over 60 seconds.
     */
    private final int mMax = 60 + 1;

    @Override
    protected int getLayoutId() {
        // Reuses the registration layout, which is why the title and submit text are replaced in
        // initView.
        return R.layout.activity_regist;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before anything below, since every observable and listener reads the @BindView
        // fields it assigns.
        ButterKnife.bind(this);
        ((ActionbarLMR) actionbar.getTypeView()).setTitle("密码找回");
        registBtSubmit.setText("登录");
        Observable<CharSequence> phoneObs = RxTextView.textChanges(registEtPhone);
        Observable<CharSequence> vcodeObs = RxTextView.textChanges(registEtVcode);
        Observable<CharSequence> pwd1Obs = RxTextView.textChanges(registEtPwd1);
        Observable<CharSequence> pwd2Obs = RxTextView.textChanges(registEtPwd2);
        phoneObs.subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // The code button is usable only while the trimmed phone has exactly 11
                // characters; a 10-character number keeps it disabled.
                registBtVcode.setEnabled(charSequence.toString().trim().length() == 11);
            }
        });
        // combineLatest emits only after all four fields have produced a value; textChanges emits
        // the current text on subscribe, so the button state is set at once and recomputed on each
        // keystroke in any field.
        Observable.combineLatest(phoneObs, vcodeObs, pwd1Obs, pwd2Obs, new Func4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, CharSequence charSequence4) {
                int length1 = charSequence.toString().trim().length();
                int length2 = charSequence2.toString().trim().length();
                int length3 = charSequence3.toString().trim().length();
                int length4 = charSequence4.toString().trim().length();
                // Phone and code need any nonblank text and each password at least six trimmed
                // characters, but the match check uses the untrimmed text, so "abcdef " against
                // "abcdef" keeps the button off even though both would be sent trimmed as
                // "abcdef".
                return (length1 > 0)
                        && (length2 > 0)
                        && (length3 >= 6)
                        && (length4 >= 6)
                        && (charSequence3.toString().equals(charSequence4.toString()));
            }
        }).subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                registBtSubmit.setEnabled(aBoolean);
            }
        });

        //发送验证码
        RxView.clicks(registBtVcode).throttleLast(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Locking the phone field keeps the number fixed while the request and
                        // countdown run, and the disabled button blocks further clicks until the
                        // countdown ends or the error path restores both views.
                        registBtVcode.setEnabled(false);
                        registEtPhone.setEnabled(false);
                    }
                })
                .flatMap(new Func1<Void, Observable<ResBase>>() {
                    @Override
                    public Observable<ResBase> call(Void aVoid) {
                        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                                .append("cellphone", registEtPhone.getText().toString().trim())
                                .append("use_type", "forget");
                        return HttpMethods.getInstance().mApi
                                .get("verify-code/get", map)
                                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                                }.getType()))
                                .compose(SchedulersCompat.applyIoSchedulers());
                    }
                })
                .flatMap(new Func1<ResBase, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(ResBase aVoid) {
                        // Each successful code response starts a tick on the main thread, the
                        // first immediately and then one per second; the response body itself is
                        // not used.
                        return Observable
                                .timer(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                .take(mMax);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the button and phone field are unlocked, and retry below
                        // subscribes to the clicks again, so the user can ask for a code again.
                        ToastUtil.e(mContext, throwable);
                        registBtVcode.setEnabled(true);
                        registEtPhone.setEnabled(true);
                    }
                })
                .retry()
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // mMax - aLong - 1 works out to 60 - aLong: tick 0 shows 60s, tick 59
                        // shows 1s, and tick 60 shows 0s, which the branch below replaces at once.
                        registBtVcode.setText(mMax - aLong - 1 + "s");
                        // Tick 60 is the last one take lets through, so the label reset and the
                        // unlocking of both views happen once per countdown.
                        if (aLong.intValue() == 60) {
                            registBtVcode.setText("发送验证码");
                            registBtVcode.setEnabled(true);
                            registEtPhone.setEnabled(true);
                        }
                    }
                });

        //提交重置密码
        RxView.clicks(registBtSubmit).throttleLast(100, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Void, Observable<ResBase>>() {
                    @Override
                    public Observable<ResBase> call(Void aVoid) {
                        // Stays disabled while the requests run; only the error path re-enables
                        // it, and success leaves it off.
                        registBtSubmit.setEnabled(false);
                        // Every value is read at click time and trimmed, so surrounding spaces
                        // typed into any field never reach the server.
                        String name = registEtPhone.getText().toString().trim();
                        String pwd1 = registEtPwd1.getText().toString().trim();
                        String pwd2 = registEtPwd2.getText().toString().trim();
                        String vcode = registEtVcode.getText().toString().trim();
                        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                                .append("cellphone", name)
                                .append("verify_code", vcode)
                                .append("password", pwd1)
                                .append("password_confirmation", pwd2);
                        return HttpMethods.getInstance().mApi
                                .post("users/reset-password", map)
                                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                                }.getType()))
                                .compose(SchedulersCompat.applyIoSchedulers());
                    }
                })
                .flatMap(new Func1<ResBase, Observable<ResUser>>() {
                    @Override
                    public Observable<ResUser> call(ResBase resBase) {
                        // The reset response only signals success; the user record is fetched
                        // afterwards with an empty parameter map.
                        return HttpMethods.getInstance().mApi
                                .get("users/info", new HashMap<String, String>(0))
                                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                }.getType()))
                                .compose(SchedulersCompat.applyIoSchedulers());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // retry below subscribes to the clicks again, so after a failure the
                        // re-enabled button sends a new request.
                        ToastUtil.e(mContext, throwable);
                        registBtSubmit.setEnabled(true);
                        // Clears the stored user whichever of the two requests failed.
                        DataManager.updateUser(null);
                        LogUtil.e(TAG, throwable.toString());
                    }
                })
                .retry()
                .subscribe(new Action1<ResUser>() {
                    @Override
                    public void call(ResUser resBase) {
                        // The user is stored before the next screen is opened with its name and
                        // avatar.
                        DataManager.updateUser(resBase);
                        ActivityUtil.toRegistUserInfo(mContext, resBase.getName(), resBase.getAvatar());
                    }
                });
    }
}
