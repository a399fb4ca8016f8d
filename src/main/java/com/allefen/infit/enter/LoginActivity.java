/*
 * Phone-and-password login screen: the submit control is enabled only while both fields hold
 * nonblank text, and the other button calls ActivityUtil.toForget. A submit click posts the
 * trimmed credentials to users/login, then fetches users/info, stores that user through
 * DataManager, opens the main screen and finishes. A failure in either request shows a toast,
 * re-enables submit and clears the stored user.
 */
package com.allefen.infit.enter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.ToastUtil;
import com.allefen.infit.view.Actionbar;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class LoginActivity extends BaseSimpleActivity {
    private static final String TAG = LoginActivity.class.getName();
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.login_et_phone)
    EditText loginEtPhone;
    @BindView(R.id.login_et_pwd)
    EditText loginEtPwd;
    @BindView(R.id.login_forget)
    Button loginForget;
    @BindView(R.id.login_submit)
    TextView loginSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must come before the observables are built, since they read the bound fields.
        ButterKnife.bind(this);
        Observable<CharSequence> phoneObs = RxTextView.textChanges(loginEtPhone);
        Observable<CharSequence> pwdObs = RxTextView.textChanges(loginEtPwd);
        // combineLatest waits for both fields' first emission, which textChanges supplies on
        // subscribe, so submit starts in the right state; a field holding only spaces trims to
        // length 0 and keeps it disabled.
        Observable.combineLatest(phoneObs, pwdObs, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2) {
                return charSequence.toString().trim().length() > 0
                        && charSequence2.toString().trim().length() > 0;
            }
        }).subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                loginSubmit.setEnabled(aBoolean);
            }
        });
    }

    /**
     * ButterKnife routes clicks on both ids here; any other id falls to default and does nothing.
     */
    @OnClick({R.id.login_forget, R.id.login_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_forget:
                ActivityUtil.toForget(this);
                break;
            case R.id.login_submit:
                // A new one-shot stream is built on every click, so a failed login does not stop
                // later attempts.
                Observable.just(null)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                // Disabling before the request blocks repeat submits; only the
                                // error callback turns it back on.
                                loginSubmit.setEnabled(false);
                            }
                        })
                        .flatMap(new Func1<Object,
                                Observable<ResUser>>() {
                            @Override
                            public Observable<ResUser> call(Object aVoid) {
                                // Both values are read at click time and trimmed, so leading or
                                // trailing spaces in the password are dropped before sending.
                                MapUtil.CustomerHashMap map = MapUtil.getInstance()
                                        .append("cellphone", loginEtPhone.getText().toString().trim())
                                        .append("password", loginEtPwd.getText().toString().trim());
                                return HttpMethods.getInstance().mApi
                                        .post("users/login", map)
                                        .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                        }.getType()))
                                        .compose(SchedulersCompat.applyIoSchedulers());
                            }
                        })
                        .flatMap(new Func1<ResBase, Observable<ResUser>>() {
                            @Override
                            public Observable<ResUser> call(ResBase resBase) {
                                // The login response only signals success; the user record comes
                                // from users/info with an empty parameter map.
                                return HttpMethods.getInstance().mApi
                                        .get("users/info", new HashMap<String, String>(0))
                                        .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                        }.getType()))
                                        .compose(SchedulersCompat.applyIoSchedulers());
                            }
                        })
                        .doOnNext(new Action1<ResUser>() {
                            @Override
                            public void call(ResUser resUser) {
                                // Runs before the subscriber, so the user is stored by the time
                                // the main screen is opened.
                                DataManager.updateUser(resUser);
                            }
                        })
                        .subscribe(new Action1<ResUser>() {
                            @Override
                            public void call(ResUser resUser) {
                                // finish removes this screen from the back stack after the main
                                // screen starts.
                                ActivityUtil.toMainCleanTop(mContext, 1);
                                finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtil.e(mContext, throwable);
                                loginSubmit.setEnabled(true);
                                // Clears any stored user, whichever of the two requests failed.
                                DataManager.updateUser(null);
                                LogUtil.e(TAG,throwable.getMessage());
                            }
                        });
                break;
            default:
                break;
        }
    }
}
