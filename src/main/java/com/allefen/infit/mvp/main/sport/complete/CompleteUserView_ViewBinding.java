/*
 * Binds CompleteUserView's layout views to its fields, routes clicks on help, retry and Next to
 * its onClick, and undoes all of this in unbind. The constructor looks up each view by id, failing
 * if a view is missing or has the wrong type. It keeps the three clickable views in its own fields
 * so that unbind can detach their listeners. unbind clears every bound field and listener and can
 * succeed only once per binding.
 */
package com.allefen.infit.mvp.main.sport.complete;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;
import com.qindachang.widget.RulerView;

public class CompleteUserView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks this binding as already unbound.
   */
  private CompleteUserView target;

  /**
   * Kept here so unbind can remove the click listeners after the target's own fields have been
   * nulled.
   */
  private View inputHelpView;
  private View inputRetryView;
  private View completeuserNextView;

  @UiThread
  public CompleteUserView_ViewBinding(final CompleteUserView target, View source) {
    this.target = target;

    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'",
        Actionbar.class);
    target.inputHeightValue = Utils.findRequiredViewAsType(source, R.id.input_height_value,
        "field 'inputHeightValue'", TextView.class);
    target.inputHeightRulerView = Utils.findRequiredViewAsType(source,
        R.id.input_heightRulerView, "field 'inputHeightRulerView'", RulerView.class);
    target.inputHeightGroup = Utils.findRequiredViewAsType(source, R.id.input_height_group,
        "field 'inputHeightGroup'", LinearLayout.class);

    target.inputWeightValue = Utils.findRequiredViewAsType(source, R.id.input_weight_value,
        "field 'inputWeightValue'", TextView.class);
    target.inputWeightRulerView = Utils.findRequiredViewAsType(source,
        R.id.input_weightRulerView, "field 'inputWeightRulerView'", RulerView.class);
    target.inputWeightGroup = Utils.findRequiredViewAsType(source, R.id.input_weight_group,
        "field 'inputWeightGroup'", LinearLayout.class);

    // Each clickable view is found once as a plain View, cast to its field type, and given a
    // debouncing listener. The listener forwards the clicked view to the target's onClick, whose
    // id then selects the branch.
    View view = Utils.findRequiredView(source, R.id.input_help, "field 'inputHelp' and method 'onClick'");
    target.inputHelp = Utils.castView(view, R.id.input_help, "field 'inputHelp'", ImageView.class);
    inputHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.inputRate = Utils.findRequiredViewAsType(source, R.id.input_rate, "field 'inputRate'",
        TextView.class);
    target.inputRateTips = Utils.findRequiredViewAsType(source, R.id.input_rate_tips,
        "field 'inputRateTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.input_retry, "field 'inputRetry' and method 'onClick'");
    target.inputRetry = Utils.castView(view, R.id.input_retry, "field 'inputRetry'", Button.class);
    inputRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.inputRateGroup = Utils.findRequiredViewAsType(source, R.id.input_rate_group, "field 'inputRateGroup'",
        LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.completeuser_next, "field 'completeuserNext' and " +
        "method 'onClick'");
    target.completeuserNext = Utils.castView(view, R.id.completeuser_next, "field " +
        "'completeuserNext'", Button.class);
    completeuserNextView = view;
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
    CompleteUserView target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the old view tree.
    target.actionbar = null;
    target.inputHeightValue = null;
    target.inputHeightRulerView = null;
    target.inputHeightGroup = null;
    target.inputWeightValue = null;
    target.inputWeightRulerView = null;
    target.inputWeightGroup = null;
    target.inputHelp = null;
    target.inputRate = null;
    target.inputRateTips = null;
    target.inputRetry = null;
    target.inputRateGroup = null;
    target.completeuserNext = null;

    // The listeners are detached from the kept views, so clicks after unbind no longer reach the
    // fragment.
    inputHelpView.setOnClickListener(null);
    inputHelpView = null;
    inputRetryView.setOnClickListener(null);
    inputRetryView = null;
    completeuserNextView.setOnClickListener(null);
    completeuserNextView = null;
  }
}
