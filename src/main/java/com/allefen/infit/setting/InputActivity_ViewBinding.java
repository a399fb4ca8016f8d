/*
 * Wires an InputActivity's view fields and its retry-button click handler to views found under a
 * root view, and later releases them. The constructor looks up each required id under the source
 * view, casts it to the field's type and assigns it directly into the activity's fields. The retry
 * button is kept in view2131755255 so that unbind can detach its listener. unbind may be called
 * only once; afterwards all of the activity's bound view fields are null.
 */
package com.allefen.infit.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.FormInput;
import com.qindachang.widget.RulerView;

public class InputActivity_ViewBinding implements Unbinder {
  private InputActivity target;

  /**
   * The retry button, held only so unbind can clear its click listener; null after unbind.
   */
  private View view2131755255;

  @UiThread
  public InputActivity_ViewBinding(InputActivity target) {
    // Uses the window's decor view as the search root, so every id below must be present somewhere
    // in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputActivity_ViewBinding(final InputActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field if the id is missing or the view is not
    // of the given class, so a layout change must keep all these ids and types.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.inputHeightRulerView = Utils.findRequiredViewAsType(source, R.id.input_heightRulerView, "field 'inputHeightRulerView'", RulerView.class);
    target.inputHeightGroup = Utils.findRequiredViewAsType(source, R.id.input_height_group, "field 'inputHeightGroup'", LinearLayout.class);
    target.inputWeightRulerView = Utils.findRequiredViewAsType(source, R.id.input_weightRulerView, "field 'inputWeightRulerView'", RulerView.class);
    target.inputWeightGroup = Utils.findRequiredViewAsType(source, R.id.input_weight_group, "field 'inputWeightGroup'", LinearLayout.class);
    target.inputRate = Utils.findRequiredViewAsType(source, R.id.input_rate, "field 'inputRate'", TextView.class);
    // The retry button is both a field and a click source: it is found once, cast for the field,
    // and remembered for unbind.
    view = Utils.findRequiredView(source, R.id.input_retry, "field 'inputRetry' and method 'onClick'");
    target.inputRetry = Utils.castView(view, R.id.input_retry, "field 'inputRetry'", Button.class);
    view2131755255 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, then forwards the clicked view to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.inputRateGroup = Utils.findRequiredViewAsType(source, R.id.input_rate_group, "field 'inputRateGroup'", LinearLayout.class);
    target.inputForminput = Utils.findRequiredViewAsType(source, R.id.input_forminput, "field 'inputForminput'", FormInput.class);
    target.inputSexMale = Utils.findRequiredViewAsType(source, R.id.input_sex_male, "field 'inputSexMale'", RadioButton.class);
    target.inputSexFemale = Utils.findRequiredViewAsType(source, R.id.input_sex_female, "field 'inputSexFemale'", RadioButton.class);
    target.inputSexGroup = Utils.findRequiredViewAsType(source, R.id.input_sex_group, "field 'inputSexGroup'", RadioGroup.class);
    target.inputHeightValue = Utils.findRequiredViewAsType(source, R.id.input_height_value, "field 'inputHeightValue'", TextView.class);
    target.inputWeightValue = Utils.findRequiredViewAsType(source, R.id.input_weight_value, "field 'inputWeightValue'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.battery = Utils.findRequiredViewAsType(source, R.id.battery, "field 'battery'", TextView.class);
    target.inputRoot = Utils.findRequiredViewAsType(source, R.id.input_root, "field 'inputRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputActivity target = this.target;
    // A second call to unbind throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views, so any use of them after
    // unbind sees null.
    target.actionbar = null;
    target.inputHeightRulerView = null;
    target.inputHeightGroup = null;
    target.inputWeightRulerView = null;
    target.inputWeightGroup = null;
    target.inputRate = null;
    target.inputRetry = null;
    target.inputRateGroup = null;
    target.inputForminput = null;
    target.inputSexMale = null;
    target.inputSexFemale = null;
    target.inputSexGroup = null;
    target.inputHeightValue = null;
    target.inputWeightValue = null;
    target.name = null;
    target.battery = null;
    target.inputRoot = null;

    // Detaching the listener removes the button's reference to the anonymous class, which holds
    // the activity.
    view2131755255.setOnClickListener(null);
    view2131755255 = null;
  }
}
