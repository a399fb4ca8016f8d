/*
 * Links SportReportView to its layout: the constructor looks up the action bar, close text, tips
 * text and report icon by id in the source view, and fills the matching fields. A debounced click
 * listener on report_close forwards taps to onClick. unbind clears those fields, removes the
 * listener, and can run only once per binding.
 */
package com.allefen.infit.mvp.main.sport.report;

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

public class SportReportView_ViewBinding implements Unbinder {
  private SportReportView target;

  /**
   * Holds the close view so unbind can remove its listener after the target's fields are cleared.
   */
  private View view2131296558;

  @UiThread
  public SportReportView_ViewBinding(SportReportView target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    // The close view is needed twice, as a field and as the click source, so it is found once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.report_close, "field 'reportClose' and method 'onClick'");
    target.reportClose = Utils.castView(view, R.id.report_close, "field 'reportClose'", TextView.class);
    view2131296558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.iconReport = Utils.findRequiredViewAsType(source, R.id.icon_report, "field 'iconReport'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportReportView target = this.target;
    // A second unbind finds target null and throws instead of clearing things again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.reportClose = null;
    target.tips = null;
    target.iconReport = null;

    view2131296558.setOnClickListener(null);
    view2131296558 = null;
  }
}
