/*
 * Binds each annotated view field of InputView by finding its id in a source view and casting it
 * to the declared type, and sends clicks on the retry button to InputView.onClick. Required
 * lookups throw if an id is missing or has the wrong type, so the layout must contain all
 * seventeen ids. unbind reverses this by nulling every field and removing the click listener, and
 * it may run only once.
 */
package com.allefen.infit.mvp.main.mine.settings.basic_info.input;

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
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.FormInput;
import com.qindachang.widget.RulerView;

public class InputView_ViewBinding implements Unbinder {
    private InputView target;

    /**
     * Holds the retry button so that unbind can remove the listener set on it.
     */
    private View view2131296455;

    @UiThread
    public InputView_ViewBinding(InputView target) {
        // An activity target binds against its window's decor view, so ids are looked up across
        // the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputView_ViewBinding(final InputView target, View source) {
        this.target = target;

        View view;
        target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
        target.inputHeightRulerView = Utils.findRequiredViewAsType(source, R.id.input_heightRulerView, "field 'inputHeightRulerView'", RulerView.class);
        target.inputHeightGroup = Utils.findRequiredViewAsType(source, R.id.input_height_group, "field 'inputHeightGroup'", LinearLayout.class);
        target.inputWeightRulerView = Utils.findRequiredViewAsType(source, R.id.input_weightRulerView, "field 'inputWeightRulerView'", RulerView.class);
        target.inputWeightGroup = Utils.findRequiredViewAsType(source, R.id.input_weight_group, "field 'inputWeightGroup'", LinearLayout.class);
        target.inputRate = Utils.findRequiredViewAsType(source, R.id.input_rate, "field 'inputRate'", TextView.class);
        // The retry button is found once as a plain View. That one reference is cast into the
        // field, kept for unbind and given the click listener.
        view = Utils.findRequiredView(source, R.id.input_retry, "field 'inputRetry' and method 'onClick'");
        target.inputRetry = Utils.castView(view, R.id.input_retry, "field 'inputRetry'", Button.class);
        view2131296455 = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession before
        // passing a click to InputView.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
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
        InputView target = this.target;
        // A second unbind fails here, because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is reset to null, so InputView code that runs after unbind must not
        // touch these views.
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

        // Removing the listener stops later clicks from reaching the released target.
        view2131296455.setOnClickListener(null);
        view2131296455 = null;
    }
}
