/*
 * Lets the user change their password. Three text fields feed a reactive check that enables the
 * submit control. A click validates the new pair and posts all three values to the server. The
 * outcome is shown only as a toast.
 */
package com.allefen.infit.setting;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResBase;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.ToastUtil;
import com.allefen.infit.view.Actionbar;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.widget.RxTextView;

import es.dmoral.toasty.Toasty;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func3;

public class PwdActivity extends BaseSimpleActivity {
    private static final String TAG = PwdActivity.class.getName();
    @BindView(R.id.pwd_old)
    EditText pwdOld;
    @BindView(R.id.pwd_new_1)
    EditText pwdNew1;
    @BindView(R.id.pwd_new_2)
    EditText pwdNew2;
    @BindView(R.id.pwd_submit)
    TextView pwdSubmit;
    @BindView(R.id.actionbar)
    Actionbar actionbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd;
    }

    @Override
    protected void initView() {
        super.initView();
        // Binding must come first, because the three textChanges calls below need the EditText
        // fields to be non-null.
        ButterKnife.bind(this);
        Observable<CharSequence> oPwd = RxTextView.textChanges(pwdOld);
        Observable<CharSequence> nPwd1 = RxTextView.textChanges(pwdNew1);
        Observable<CharSequence> nPwd2 = RxTextView.textChanges(pwdNew2);

        // combineLatest emits once all three streams have emitted. Because textChanges emits the
        // current text on subscribe, the button state is set at once and again on every keystroke.
        Observable.combineLatest(oPwd, nPwd1, nPwd2, new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3) {
                // Reads the widgets, not the emitted values. The old password accepts any
                // character, but each new password needs a non-whitespace one, so "   " keeps
                // submit disabled.
                return pwdOld.getText().length() >= 1 && pwdNew1.getText().toString().trim().length() >= 1
                        && pwdNew2.getText().toString().trim().length() >= 1;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                pwdSubmit.setEnabled(aBoolean);
            }
        });
    }

    @OnClick(R.id.pwd_submit)
    public void onClick() {
        // Compared untrimmed, so a trailing space in only one field counts as a mismatch.
        if (!pwdNew1.getText().toString().equals(pwdNew2.getText().toString())) {
            Toasty.normal(mContext, "新密码和确认密码不一致").show();
            return;
        }
        // Length is measured on the raw text: "abc12" (5 chars) is rejected, while "abc123"
        // passes.
        if (pwdNew1.getText().toString().length() < 6) {
            Toasty.normal(mContext, "新密码至少6位").show();
            return;
        }
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("old_password", pwdOld.getText().toString())
                .append("password", pwdNew1.getText().toString())
                .append("password_confirmation", pwdNew2.getText().toString());

        // HttpFunc parses the response using the HttpResult<ResBase> type token and yields a
        // ResBase. A failure in either the request or this step goes to the error action.
        HttpMethods.getInstance().mApi.post("users/change-password", map)
                .map(new HttpFunc<>(new TypeToken<HttpResult<ResBase>>() {
                }.getType()))
                .compose(SchedulersCompat.<ResBase>applyIoSchedulers())
                .subscribe(new Action1<ResBase>() {
                    @Override
                    public void call(ResBase resBase) {
                        Toasty.normal(mContext, "修改成功").show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Shows the error and logs its string form. The fields keep their text, so
                        // the user can submit again.
                        ToastUtil.e(mContext, throwable);
                        LogUtil.e(TAG, throwable.toString());
                    }
                });
    }
}
