/*
 * Connects BindingActivity's ButterKnife fields and its phone-row click handler to views found in
 * the layout, and clears them again in unbind. The constructor that takes only the activity
 * searches the activity's window decor view. Each required lookup throws with the field name in
 * its message if the id is missing or the view has the wrong type. The phone row gets a
 * DebouncingOnClickListener that calls onViewClicked.
 */
package com.allefen.infit.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class BindingActivity_ViewBinding implements Unbinder {
  private BindingActivity target;

  /**
   * Keeps the phone row so that unbind can remove its click listener.
   */
  private View view2131755225;

  @UiThread
  public BindingActivity_ViewBinding(BindingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingActivity_ViewBinding(final BindingActivity target, View source) {
    this.target = target;

    View view;
    target.bindingQq = Utils.findRequiredViewAsType(source, R.id.binding_qq, "field 'bindingQq'", SwitchCompat.class);
    target.bindingWechat = Utils.findRequiredViewAsType(source, R.id.binding_wechat, "field 'bindingWechat'", SwitchCompat.class);
    target.bindingPhone = Utils.findRequiredViewAsType(source, R.id.binding_phone, "field 'bindingPhone'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.binding_phone_group, "field 'bindingPhoneGroup' and method 'onViewClicked'");
    target.bindingPhoneGroup = Utils.castView(view, R.id.binding_phone_group, "field 'bindingPhoneGroup'", FrameLayout.class);
    view2131755225 = view;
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
    BindingActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindingQq = null;
    target.bindingWechat = null;
    target.bindingPhone = null;
    target.bindingPhoneGroup = null;

    view2131755225.setOnClickListener(null);
    view2131755225 = null;
  }
}
