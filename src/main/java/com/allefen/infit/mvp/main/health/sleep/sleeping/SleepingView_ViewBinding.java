/*
 * Connects SleepingView's annotated fields to the views in its layout, and sends clicks on
 * sleeping_finish to SleepingView.onClick through a debouncing listener. unbind clears the fields
 * and the listener. It works only once, and a second call throws IllegalStateException.
 */
package com.allefen.infit.mvp.main.health.sleep.sleeping;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class SleepingView_ViewBinding implements Unbinder {
  private SleepingView target;

  /**
   * Holds the finish button so that unbind can remove its click listener after the target fields
   * are cleared.
   */
  private View view2131296597;

  @UiThread
  public SleepingView_ViewBinding(final SleepingView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has the wrong type, and the quoted
    // field name goes into that error message.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", TextView.class);
    target.sleepRoot = Utils.findRequiredViewAsType(source, R.id.sleep_root, "field 'sleepRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sleeping_finish, "field 'sleepingFinish' and method 'onClick'");
    target.sleepingFinish = Utils.castView(view, R.id.sleeping_finish, "field 'sleepingFinish'", Button.class);
    view2131296597 = view;
    // DebouncingOnClickListener ignores taps that come before its posted reset, so a quick double
    // tap calls onClick only once.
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
    SleepingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the null check above catches any repeat call to
    // unbind.
    this.target = null;

    target.actionbar = null;
    target.chronometer = null;
    target.sleepRoot = null;
    target.sleepingFinish = null;

    view2131296597.setOnClickListener(null);
    view2131296597 = null;
  }
}
