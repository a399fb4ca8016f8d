/*
 * Binds LoginView's two text fields and two buttons to its fields, and routes clicks on both
 * buttons to its onClick through debouncing listeners. unbind, allowed once, clears the target's
 * fields and the listeners.
 */
package com.allefen.infit.mvp.regist_login.login.account_login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class LoginView_ViewBinding implements Unbinder {
    private LoginView target;

    private View view7f0900f4;
    private View view7f0900f5;

    @UiThread
    public LoginView_ViewBinding(LoginView target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginView_ViewBinding(final LoginView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType and castView throw if the view is absent or not of the field's
        // type; the text is the description used in that message.
        target.loginEtPhone = Utils.findRequiredViewAsType(source, R.id.login_et_phone, "field 'loginEtPhone'", EditText.class);
        target.loginEtPwd = Utils.findRequiredViewAsType(source, R.id.login_et_pwd, "field 'loginEtPwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.login_forget, "field 'loginForget' and method 'onClick'");
        target.loginForget = Utils.castView(view, R.id.login_forget, "field 'loginForget'", Button.class);
        // The button is also kept in a field of its own so unbind can remove its listener after
        // the target's fields are cleared.
        view7f0900f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_submit, "field 'loginSubmit' and method 'onClick'");
        target.loginSubmit = Utils.castView(view, R.id.login_submit, "field 'loginSubmit'", TextView.class);
        view7f0900f5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and the field cleared first, so a repeated unbind fails
        // while this call can still null the target's view fields.
        LoginView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginEtPhone = null;
        target.loginEtPwd = null;
        target.loginForget = null;
        target.loginSubmit = null;

        view7f0900f4.setOnClickListener(null);
        view7f0900f4 = null;
        view7f0900f5.setOnClickListener(null);
        view7f0900f5 = null;
    }
}
