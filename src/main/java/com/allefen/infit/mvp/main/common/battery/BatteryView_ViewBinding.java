/*
 * Connects BatteryView's four view fields to the views with matching ids under a source view, and
 * sends clicks on the status view to onViewClicked through a debouncing listener. unbind clears
 * the fields and that listener and may run only once; a second call throws IllegalStateException.
 */
package com.allefen.infit.mvp.main.common.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class BatteryView_ViewBinding implements Unbinder {
  private BatteryView target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View xtStatusView;

  @UiThread
  public BatteryView_ViewBinding(BatteryView target, View source) {
    this.target = target;

    target.xtName = Utils.findRequiredViewAsType(source, R.id.xt_name, "field 'xtName'", TextView.class);
    View view;
    // Looked up once and used both as the field and as the click target, hence the combined
    // description in the error for a missing view.
    view = Utils.findRequiredView(source, R.id.xt_status, "field 'xtStatus' and method 'onViewClicked'");
    target.xtStatus = Utils.castView(view, R.id.xt_status, "field 'xtStatus'", TextView.class);
    xtStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.sportTips = Utils.findRequiredViewAsType(source, R.id.sport_tips, "field 'sportTips'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so any later unbind call fails the null check above.
    this.target = null;

    target.xtName = null;
    target.xtStatus = null;
    target.sportTips = null;
    target.line = null;

    xtStatusView.setOnClickListener(null);
    xtStatusView = null;
  }
}
