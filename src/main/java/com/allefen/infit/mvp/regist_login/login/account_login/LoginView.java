/*
 * Account login screen with phone and password fields, a forgot-password button and a submit
 * button. A shared text watcher re-checks the fields after every edit and enables submit only when
 * both lengths fit. A submit click disables the button and passes the trimmed values to
 * LoginPresenter.login, which turns the button back on if login fails.
 */
package com.allefen.infit.mvp.regist_login.login.account_login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.utils.LogUtil;

public class LoginView extends BaseView<LoginPresenter> {

    @BindView(R.id.login_et_phone)
    EditText loginEtPhone;
    @BindView(R.id.login_et_pwd)
    EditText loginEtPwd;
    @BindView(R.id.login_forget)
    Button loginForget;
    @BindView(R.id.login_submit)
    TextView loginSubmit;

    @Override
    protected int setLayoutId() {
        return R.layout.view_login;
    }

    @Override
    public void initView() {
        LogUtil.i(TAG, "进入账号登录页");
        // One watcher instance serves both fields, since an edit to either leads to the same
        // check.
        MyTextWatcher textWatcher = new MyTextWatcher();
        loginEtPhone.addTextChangedListener(textWatcher);
        loginEtPwd.addTextChangedListener(textWatcher);
    }

    @Override
    public void ifCheck() {
        buttonAnalysis();
    }

    @OnClick({R.id.login_forget, R.id.login_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_forget:
                if (mPresenter != null)
                    mPresenter.toForgetView();
                break;
            case R.id.login_submit:
                if (mPresenter != null) {
                    // Disabling before the request keeps a second submit from starting another
                    // login.
                    enableSubmitButton(false);
                    mPresenter.login(loginEtPhone.getText().toString().trim(),
                            loginEtPwd.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    public void buttonAnalysis() {
        String phoneText = loginEtPhone.getText().toString().trim();
        String pwdText = loginEtPwd.getText().toString().trim();
        // Lengths are counted after trimming: an 11-character phone with a 6-character password
        // enables submit, while the same phone with a 5-character password, or a 10-character
        // phone, disables it. The isEnabled checks skip calls that would not change the state.
        if (pwdText.length() >= 6 && phoneText.length() == 11) {
            if (!loginSubmit.isEnabled())
                loginSubmit.setEnabled(true);
        } else {
            if (loginSubmit.isEnabled())
                loginSubmit.setEnabled(false);
        }

    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            buttonAnalysis();
        }
    }

    /**
     * Also called by LoginPresenter to re-enable the button after a failed login.
     */
    public void enableSubmitButton(boolean enable) {
        loginSubmit.setEnabled(enable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "退出账号登录页");
    }
}
