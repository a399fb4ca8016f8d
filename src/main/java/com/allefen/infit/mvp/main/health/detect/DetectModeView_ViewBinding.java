/*
 * Connects a DetectModeView's fields to the views of its inflated layout and passes debounced
 * clicks on the upload button to the target's onClick, and unbind undoes all of it. The
 * constructor runs on the UI thread with the layout already inflated. A missing id or a view of
 * the wrong type makes the lookup fail in the constructor. unbind may run only once.
 */
package com.allefen.infit.mvp.main.health.detect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.EcgScanView;

public class DetectModeView_ViewBinding implements Unbinder {
  private DetectModeView target;

  /**
   * The upload button is kept here only so unbind can remove its click listener.
   */
  private View view2131296319;

  @UiThread
  public DetectModeView_ViewBinding(final DetectModeView target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.hr_text = Utils.findRequiredViewAsType(source, R.id.hr_text, "field 'hr_text'", TextView.class);
    target.hr_exception = Utils.findRequiredViewAsType(source, R.id.hr_exception, "field 'hr_exception'", TextView.class);
    target.scanView = Utils.findRequiredViewAsType(source, R.id.ecg_scan, "field 'scanView'", EcgScanView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btn_upload' and method 'onClick'");
    target.btn_upload = Utils.castView(view, R.id.btn_upload, "field 'btn_upload'", Button.class);
    view2131296319 = view;
    // The debouncing listener passes the clicked view on, so the target's onClick can tell which
    // view fired.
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
    DetectModeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind call fail at the check above.
    this.target = null;

    target.actionbar = null;
    target.hr_text = null;
    target.hr_exception = null;
    target.scanView = null;
    target.btn_upload = null;

    view2131296319.setOnClickListener(null);
    view2131296319 = null;
  }
}
