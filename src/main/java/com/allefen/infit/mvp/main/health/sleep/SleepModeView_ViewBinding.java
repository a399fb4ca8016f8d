/*
 * Connects SleepModeView's annotated fields to their layout views and passes debounced clicks on
 * the start button to the target's onClick, which takes no arguments. unbind clears the fields and
 * removes that listener. Every lookup is required, so a missing id or a wrong view type fails
 * inside the constructor rather than later as a null field. The constructor belongs on the UI
 * thread. unbind may run only once because it clears target before anything else.
 */
package com.allefen.infit.mvp.main.health.sleep;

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
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.TimePickerView;

public class SleepModeView_ViewBinding implements Unbinder {
  private SleepModeView target;

  /**
   * The start button is kept only so unbind can remove its listener.
   */
  private View view2131296389;

  @UiThread
  public SleepModeView_ViewBinding(final SleepModeView target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.healthTips = Utils.findRequiredViewAsType(source, R.id.health_tips, "field 'healthTips'", TextView.class);
    target.timerpickerview = Utils.findRequiredViewAsType(source, R.id.timerpickerview, "field 'timerpickerview'", TimePickerView.class);
    target.healthSwitchTips = Utils.findRequiredViewAsType(source, R.id.health_switch_tips, "field 'healthSwitchTips'", TextView.class);
    target.healthSwitch = Utils.findRequiredViewAsType(source, R.id.health_switch, "field 'healthSwitch'", SwitchCompat.class);
    // The start button is both a field and a click source, so it is looked up once as a plain View
    // and then cast to Button.
    view = Utils.findRequiredView(source, R.id.health_start, "field 'healthStart' and method 'onClick'");
    target.healthStart = Utils.castView(view, R.id.health_start, "field 'healthStart'", Button.class);
    view2131296389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the target's onClick takes no arguments.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepModeView target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.healthTips = null;
    target.timerpickerview = null;
    target.healthSwitchTips = null;
    target.healthSwitch = null;
    target.healthStart = null;

    view2131296389.setOnClickListener(null);
    view2131296389 = null;
  }
}
