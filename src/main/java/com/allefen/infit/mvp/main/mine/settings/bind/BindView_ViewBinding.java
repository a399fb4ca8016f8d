/*
 * Connects BindView's annotated fields to the views in its layout and routes phone-group clicks to
 * onViewClicked; unbind clears those references and the click listener, and may be called only
 * once.
 */
package com.allefen.infit.mvp.main.mine.settings.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class BindView_ViewBinding implements Unbinder {
    private BindView target;

    private View bindingPhoneGroupView;

    @UiThread
    public BindView_ViewBinding(BindView target) {
        // Looks the views up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindView_ViewBinding(final BindView target, View source) {
        this.target = target;

        // Each required lookup fails with an error naming the field if the id is missing or the
        // view has another type.
        target.bindingQq = Utils.findRequiredViewAsType(source, R.id.binding_qq, "field 'bindingQq'", SwitchCompat.class);
        target.bindingWechat = Utils.findRequiredViewAsType(source, R.id.binding_wechat, "field 'bindingWechat'", SwitchCompat.class);
        target.bindingPhone = Utils.findRequiredViewAsType(source, R.id.binding_phone, "field 'bindingPhone'", SwitchCompat.class);
        View view;
        view = Utils.findRequiredView(source, R.id.binding_phone_group, "field 'bindingPhoneGroup' and method 'onViewClicked'");
        target.bindingPhoneGroup = Utils.castView(view, R.id.binding_phone_group, "field 'bindingPhoneGroup'", FrameLayout.class);
        bindingPhoneGroupView = view;
        // The debouncing listener drops a second click that arrives before the first one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BindView target = this.target;
        // A second unbind throws, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bindingQq = null;
        target.bindingWechat = null;
        target.bindingPhone = null;
        target.bindingPhoneGroup = null;

        // The listener is detached so the view no longer calls back into the old target.
        bindingPhoneGroupView.setOnClickListener(null);
        bindingPhoneGroupView = null;
    }
}
