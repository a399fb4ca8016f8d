/*
 * Registration screen that collects a phone number, verification code and two passwords, and
 * enables its two buttons only when local validation passes. Every text change and
 * agreement-checkbox toggle runs analysis. It enables submit only for a complete form, and it sets
 * the code button from the phone length unless the presenter reports a running countdown. A button
 * click shows loading, disables the clicked button and passes the trimmed inputs to
 * RegistPresenter. The presenter's callbacks then re-enable buttons, update the countdown label
 * and finish the screen.
 */
package com.allefen.infit.mvp.regist_login.regist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.component.Actionbar;

public class RegistView extends BaseView<RegistPresenter> {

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


    @Override
    protected int setLayoutId() {
        return R.layout.view_regist;
    }

    @Override
    public RegistPresenter createPresenter() {
        return new RegistPresenter(this);
    }

    @Override
    public void initView() {
        // Shows the agreement row; analysis requires its checkbox to be checked before submit is
        // enabled.
        registBtAgreeGroup.setVisibility(View.VISIBLE);
        // Each field gets its own watcher, and each watcher only reruns analysis after its text
        // changes.
        registEtPhone.addTextChangedListener(new MyTextWatcher());
        registEtVcode.addTextChangedListener(new MyTextWatcher());
        registEtPwd1.addTextChangedListener(new MyTextWatcher());
        registEtPwd2.addTextChangedListener(new MyTextWatcher());
        registBtAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                analysis();
            }
        });
    }

    @Override
    public void ifCheck() {
        analysis();
    }

    @OnClick({R.id.regist_bt_vcode, R.id.regist_bt_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regist_bt_vcode:
                if (mPresenter != null) {
                    showLoading();
                    // Disabled before the request so a second tap can't start another one; the
                    // presenter re-enables it on error or when the countdown completes.
                    enableCodeButton(false);
                    mPresenter.getVerifyCode(registEtPhone.getText().toString().trim());
                }
                break;
            case R.id.regist_bt_submit:
                if (mPresenter != null) {
                    showLoading();
                    // Disabled while the request runs; the presenter re-enables it on both success
                    // and error.
                    enableSubmitButton(false);
                    mPresenter.submitRegister(registEtPhone.getText().toString().trim(),
                            registEtPwd1.getText().toString().trim(),
                            registEtPwd2.getText().toString().trim(),
                            registEtVcode.getText().toString().trim());
                }
                break;
        }
    }

    private class MyTextWatcher implements TextWatcher {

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

    private void analysis() {
        String phone = registEtPhone.getText().toString().trim();
        String vCode = registEtVcode.getText().toString().trim();
        String pwd1 = registEtPwd1.getText().toString().trim();
        String pwd2 = registEtPwd2.getText().toString().trim();
        // Submit needs exactly 11 trimmed phone characters, a non-empty code, two equal passwords
        // of at least 6 characters and the agreement checked; for example, "abc123" and "abc124"
        // keep it disabled.
        if (phone.length() == 11 && vCode.length() > 0 &&
                pwd1.length() >= 6 && pwd2.length() >= 6
                && pwd1.equals(pwd2)
                && registBtAgree.isChecked()) {
            enableSubmitButton(true);
        } else {
            enableSubmitButton(false);
        }
        // 文本框输入的时候,判断是否在进行倒计时
        if (!mPresenter.isCountDown()) {
            // Outside a countdown the code button follows the phone length alone, enabled at 11
            // characters and disabled at 10; during a countdown it is left as the timer set it.
            registBtVcode.setEnabled(phone.length() == 11);
        }
    }

    public void enableCodeButton(boolean enable) {
        registBtVcode.setEnabled(enable);
    }

    public void enableSubmitButton(boolean enable) {
        registBtSubmit.setEnabled(enable);
    }

    /**
     * Used by the presenter's countdown for the "Ns" label and to restore the send-code text.
     */
    public void setCountText(String text) {
        registBtVcode.setText(text);
    }
}
