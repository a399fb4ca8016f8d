/*
 * Connects the four buttons of LoginRegisterView's layout to its onClick method and undoes this in
 * unbind. The constructor looks each button up under the root view, keeps it in a field and sets a
 * click listener that forwards the clicked view to target.onClick. unbind clears those listeners
 * and fields and may be called only once.
 */
package com.allefen.infit.mvp.regist_login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class LoginRegisterView_ViewBinding implements Unbinder {
    private LoginRegisterView target;

    private View view7f090071;
    private View view7f090072;
    private View view7f090073;
    private View view7f090074;

    @UiThread
    public LoginRegisterView_ViewBinding(LoginRegisterView target) {
        // With no root given, the target window's decor view is searched, so the layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginRegisterView_ViewBinding(final LoginRegisterView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the ID is not found, using the given text in the message;
        // DebouncingOnClickListener drops clicks that follow the first in quick succession, so a
        // double tap calls onClick once.
        view = Utils.findRequiredView(source, R.id.enter_login, "method 'onClick'");
        view7f090071 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.enter_regist, "method 'onClick'");
        view7f090072 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.enter_third_1, "method 'onClick'");
        view7f090073 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.enter_third_2, "method 'onClick'");
        view7f090074 = view;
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
        // Clearing target first makes a second call fail; the views are kept in fields only so
        // their listeners can be removed here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f090071.setOnClickListener(null);
        view7f090071 = null;
        view7f090072.setOnClickListener(null);
        view7f090072 = null;
        view7f090073.setOnClickListener(null);
        view7f090073 = null;
        view7f090074.setOnClickListener(null);
        view7f090074 = null;
    }
}
