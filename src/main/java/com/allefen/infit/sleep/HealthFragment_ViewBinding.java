/*
 * Connects HealthFragment's annotated fields and start-button handler to the views of a given root
 * view, and clears them again. The constructor looks up each required view by id, casts it to the
 * field's type and stores it on the fragment, and unbind nulls every one of those fields and
 * removes the click listener.
 */
package com.allefen.infit.sleep;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.view.Actionbar;
import com.jp.wheelview.TimePickerView;

public class HealthFragment_ViewBinding implements Unbinder {
  private HealthFragment target;

  /**
   * Keeps the start button so unbind can remove its click listener.
   */
  private View view2131755330;

  @UiThread
  public HealthFragment_ViewBinding(final HealthFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // text names the field in that error.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.healthTips = Utils.findRequiredViewAsType(source, R.id.health_tips, "field 'healthTips'", TextView.class);
    target.timerpickerview = Utils.findRequiredViewAsType(source, R.id.timerpickerview, "field 'timerpickerview'", TimePickerView.class);
    target.healthSwitchTips = Utils.findRequiredViewAsType(source, R.id.health_switch_tips, "field 'healthSwitchTips'", TextView.class);
    target.healthSwitch = Utils.findRequiredViewAsType(source, R.id.health_switch, "field 'healthSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.health_start, "field 'healthStart' and method 'onClick'");
    target.healthStart = Utils.castView(view, R.id.health_start, "field 'healthStart'", Button.class);
    view2131755330 = view;
    // DebouncingOnClickListener drops repeated clicks in quick succession, so one tap starts one
    // sleep session.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthFragment target = this.target;
    // A second unbind call fails here, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.healthTips = null;
    target.timerpickerview = null;
    target.healthSwitchTips = null;
    target.healthSwitch = null;
    target.healthStart = null;

    // Removing the listener stops a later click from calling onClick on a fragment whose fields
    // are already null.
    view2131755330.setOnClickListener(null);
    view2131755330 = null;
  }
}
