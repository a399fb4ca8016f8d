/*
 * Connects CompleteUserFragment to its layout. The constructor looks up each view by id, casts it
 * into the matching fragment field, and hooks the help, retry and Next views to the fragment's
 * single onClick. Those three clickable views are also kept in fields so unbind() can detach their
 * listeners. unbind() reverses the binding once and throws on a second call.
 */
package com.allefen.infit.movement;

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
import com.allefen.infit.view.Actionbar;
import com.qindachang.widget.RulerView;

public class CompleteUserFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind(); null afterwards marks the binding as already released.
     */
    private CompleteUserFragment target;

    /**
     * The three views given click listeners, held only so unbind() can remove those listeners.
     */
    private View view2131755322;
    private View view2131755255;
    private View view2131755324;

    @UiThread
    public CompleteUserFragment_ViewBinding(final CompleteUserFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so a layout change without the matching view fails at bind time, with the
        // field named in the message.
        target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
        target.inputHeightValue = Utils.findRequiredViewAsType(source, R.id.input_height_value, "field 'inputHeightValue'", TextView.class);
        target.inputHeightRulerView = Utils.findRequiredViewAsType(source, R.id.input_heightRulerView, "field 'inputHeightRulerView'", RulerView.class);
        target.inputHeightGroup = Utils.findRequiredViewAsType(source, R.id.input_height_group, "field 'inputHeightGroup'", LinearLayout.class);
        target.inputWeightValue = Utils.findRequiredViewAsType(source, R.id.input_weight_value, "field 'inputWeightValue'", TextView.class);
        target.inputWeightRulerView = Utils.findRequiredViewAsType(source, R.id.input_weightRulerView, "field 'inputWeightRulerView'", RulerView.class);
        target.inputWeightGroup = Utils.findRequiredViewAsType(source, R.id.input_weight_group, "field 'inputWeightGroup'", LinearLayout.class);
        // A view with a click handler is looked up first as a plain View and then cast into the
        // field, because the same reference is also stored for unbind().
        view = Utils.findRequiredView(source, R.id.input_help, "field 'inputHelp' and method 'onClick'");
        target.inputHelp = Utils.castView(view, R.id.input_help,
                "field 'inputHelp'", ImageView.class);
        view2131755322 = view;
        // DebouncingOnClickListener filters clicks that arrive in quick succession before
        // forwarding them to the fragment's onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.inputRate = Utils.findRequiredViewAsType(source, R.id.input_rate, "field 'inputRate'", TextView.class);
        target.inputRateTips = Utils.findRequiredViewAsType(source, R.id.input_rate_tips, "field 'inputRateTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.input_retry, "field 'inputRetry' and method 'onClick'");
        target.inputRetry = Utils.castView(view, R.id.input_retry,
                "field 'inputRetry'", Button.class);
        view2131755255 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.inputRateGroup = Utils.findRequiredViewAsType(source, R.id.input_rate_group, "field 'inputRateGroup'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.completeuser_next, "field 'completeuserNext' and method 'onClick'");
        target.completeuserNext = Utils.castView(view, R.id.completeuser_next,
                "field 'completeuserNext'", Button.class);
        view2131755324 = view;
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
        CompleteUserFragment target = this.target;
        // A second unbind finds target null and throws, so the bindings are released exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references to the view tree.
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

        // Removing the listeners breaks the views' references back to the fragment through the
        // anonymous listeners.
        view2131755322.setOnClickListener(null);
        view2131755322 = null;
        view2131755255.setOnClickListener(null);
        view2131755255 = null;
        view2131755324.setOnClickListener(null);
        view2131755324 = null;
    }
}
