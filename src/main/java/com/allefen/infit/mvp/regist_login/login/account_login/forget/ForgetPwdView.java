/*
 * Shows the password recovery form: phone, verification code and two password fields, plus a code
 * button and a submit button. Every field's text watcher reruns analysis, which enables the
 * buttons from the current input, and clicks hand the trimmed values to the presenter. The
 * presenter calls back to show loading, enable or disable buttons and write the countdown text on
 * the code button.
 */
package com.allefen.infit.mvp.regist_login.login.account_login.forget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.utils.LogUtil;

public class ForgetPwdView extends BaseView<ForgetPwdPresenter> {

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
    @BindView(R.id.regist_et_pwd2)
    EditText registEtPwd2;
    @BindView(R.id.regist_bt_submit)
    Button registBtSubmit;

    @Override
    protected int setLayoutId() {
        // Reuses the registration layout; initView replaces the title and submit text with the
        // recovery strings.
        return R.layout.view_regist;
    }

    @Override
    public ForgetPwdPresenter createPresenter() {
        return new ForgetPwdPresenter(this);
    }

    @Override
    public void initView() {
        LogUtil.i(TAG, "进入密码找回页面");
        ((ActionbarLMR) actionbar.getTypeView()).setTitle(getResources().getString(R.string.forget_title));
        registBtSubmit.setText(R.string.forget_submit_button);
        // One watcher is shared by all four fields, because every change reruns the same
        // whole-form check.
        MyWatcher myWatcher = new MyWatcher();
        registEtPhone.addTextChangedListener(myWatcher);
        registEtVcode.addTextChangedListener(myWatcher);
        registEtPwd1.addTextChangedListener(myWatcher);
        registEtPwd2.addTextChangedListener(myWatcher);
    }

    @Override
    public void ifCheck() {
        analysis();
    }

    private class MyWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            analysis();
        }
    }

    @OnClick({R.id.regist_bt_submit, R.id.regist_bt_vcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regist_bt_vcode:
                if(mPresenter != null)  {
                    // Only the phone is sent; the presenter keeps this button disabled until the
                    // request fails or the countdown ends.
                    mPresenter.sendVerifyCode(registEtPhone.getText().toString().trim());
                }
                break;
            case R.id.regist_bt_submit:
                if(mPresenter != null)  {
                    mPresenter.reLogin(
                            registEtPhone.getText().toString().trim(),
                            registEtVcode.getText().toString().trim(),
                            registEtPwd1.getText().toString().trim(),
                            registEtPwd2.getText().toString().trim()
                    );
                }
                break;
        }
    }

    public void enableCodeButton(boolean enable) {
        registBtVcode.setEnabled(enable);
    }

    public void enableSubmitButton(boolean enable) {
        registBtSubmit.setEnabled(enable);
    }

    /**
     * Submit is enabled only when, after trimming, the phone is 11 characters, the code is
     * non-empty, and both passwords are at least 6 characters and equal. For example, '123456'
     * twice passes, while '12345' twice or '123456' with '123457' fails.
     */
    private void analysis() {
        String phone = registEtPhone.getText().toString().trim();
        String vcode = registEtVcode.getText().toString().trim();
        String pwd1 = registEtPwd1.getText().toString().trim();
        String pwd2 = registEtPwd2.getText().toString().trim();
        if (phone.length() == 11 && vcode.length() > 0 && pwd1.length() >= 6 && pwd2.length() >= 6
                && pwd1.equals(pwd2)) {
            registBtSubmit.setEnabled(true);
        } else {
            registBtSubmit.setEnabled(false);
        }
        // While the countdown runs, the code button is left as the presenter set it; otherwise it
        // follows whether the phone has 11 characters.
        if(!mPresenter.isCountDown()) {
            registBtVcode.setEnabled(phone.length() == 11);
        }
    }

    /**
     * The countdown calls this every second with text such as 45s, and once at the end with the
     * send-code string.
     */
    public void setCountText(String countText) {
        registBtVcode.setText(countText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "退出密码找回页面");
    }
}
