/*
 * Connects HealthReportView's annotated fields to the views in its layout, and sends report_close
 * clicks to HealthReportView.onClick through a debouncing listener. unbind clears every field and
 * the listener, and throws IllegalStateException if it is called a second time.
 */
package com.allefen.infit.mvp.main.health.sleep.sleeping.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class HealthReportView_ViewBinding implements Unbinder {
  private HealthReportView target;

  /**
   * Holds the close button so that unbind can remove the click listener it set.
   */
  private View view2131296558;

  @UiThread
  public HealthReportView_ViewBinding(final HealthReportView target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    view = Utils.findRequiredView(source, R.id.report_close, "field 'reportClose' and method 'onClick'");
    target.reportClose = Utils.castView(view, R.id.report_close, "field 'reportClose'", TextView.class);
    view2131296558 = view;
    // Debouncing means a quick double tap on the close button runs onClick only once, so the
    // detail page is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // tips and iconReport are required too, and binding fails with an exception if the layout
    // lacks either one or either has another type.
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.iconReport = Utils.findRequiredViewAsType(source, R.id.icon_report, "field 'iconReport'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthReportView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the null check above makes any repeat call to unbind
    // fail.
    this.target = null;

    target.actionbar = null;
    target.reportClose = null;
    target.tips = null;
    target.iconReport = null;

    view2131296558.setOnClickListener(null);
    view2131296558 = null;
  }
}
