/*
 * Screen where the user types the current password and the new one twice. One shared TextWatcher
 * re-runs analysis after every edit of any field, and analysis enables the submit image only when
 * the inputs pass its length and match check. A click hands the three trimmed values to the
 * presenter. The presenter then calls back enableSubmitButton, showCustomDialog and the loading
 * and error methods.
 */
package com.allefen.infit.mvp.main.mine.settings.password;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.component.Actionbar;

public class PwdView extends BaseView<PwdPresenter> {

    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.pwd_old)
    EditText pwdOld;
    @BindView(R.id.pwd_new_1)
    EditText pwdNew1;
    @BindView(R.id.pwd_new_2)
    EditText pwdNew2;
    @BindView(R.id.pwd_submit)
    ImageView pwdSubmit;

    @Override
    public PwdPresenter createPresenter() {
        return new PwdPresenter(this);
    }

    @Override
    public void initView() {
        // One watcher instance serves all three fields because afterTextChanged ignores which
        // field changed and re-reads all of them.
        MyTextWatcher watcher = new MyTextWatcher();
        pwdOld.addTextChangedListener(watcher);
        pwdNew1.addTextChangedListener(watcher);
        pwdNew2.addTextChangedListener(watcher);
    }

    /**
     * Applies the same enable check outside of text edits, so the button state matches whatever
     * the fields hold at that point.
     */
    @Override
    public void ifCheck() {
        analysis();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_pwd;
    }

    @OnClick(R.id.pwd_submit)
    public void onClick() {
        if (mPresenter != null) {
            mPresenter.submit(
                    pwdOld.getText().toString().trim(),
                    pwdNew1.getText().toString().trim(),
                    pwdNew2.getText().toString().trim()
            );
        }
    }

    public void enableSubmitButton(boolean isEnable) {
        pwdSubmit.setEnabled(isEnable);
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            analysis();
        }
    }

    private void analysis() {
        String old = pwdOld.getText().toString().trim();
        String pwd1 = pwdNew1.getText().toString().trim();
        String pwd2 = pwdNew2.getText().toString().trim();
        // Example: old "abc123" with new "qwerty1" twice gives lengths 6, 7 and 7 and equal new
        // values, so the button is enabled; "qwerty" against "qwerty1" disables it. Trimming means
        // spaces at either end do not count toward the six.
        if (old.length() >= 6 && pwd1.length() >= 6 && pwd2.length() >= 6 && pwd1.equals(pwd2)) {
            enableSubmitButton(true);
        } else {
            enableSubmitButton(false);
        }
    }

    /**
     * Shown after a successful change; the confirm button is what leads on to relogin.
     */
    public void showCustomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("密码修改成功，请重新登录");
        builder.setTitle("提示");

        //添加按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mPresenter != null) {
                    mPresenter.relogin();
                }
            }
        });
        // Not cancellable, so back or an outside tap cannot close it; pressing confirm is the only
        // way out and triggers relogin whenever a presenter exists.
        builder.setCancelable(false);
        builder.create().show();
    }

}
