/*
 * Connects SportFragment's @BindView fields and its onClick handler to the views of a given root
 * view, and undoes this in unbind(). The constructor finds each view by id as a required view of
 * the stated type; the GPS icon and the operation button also get a DebouncingOnClickListener that
 * forwards to target.onClick(View). unbind() clears the target, every bound field and both click
 * listeners, and may be called only once.
 */
package com.allefen.infit.movement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.view.Actionbar;

public class SportFragment_ViewBinding implements Unbinder {
    private SportFragment target;

    /**
     * Keep the two clickable views so unbind() can detach their listeners.
     */
    private View view2131755352;
    private View view2131755357;

    @UiThread
    public SportFragment_ViewBinding(final SportFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted field name when the id is missing or the
        // view has another type.
        target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
        target.sportRate = Utils.findRequiredViewAsType(source, R.id.sport_rate, "field 'sportRate'", TextView.class);
        target.sportKcal = Utils.findRequiredViewAsType(source, R.id.sport_kcal, "field 'sportKcal'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sport_gps, "field 'sportGps' and method 'onClick'");
        target.sportGps = Utils.castView(view, R.id.sport_gps, "field 'sportGps'", ImageView.class);
        view2131755352 = view;
        // The debouncing listener drops repeated taps that follow too closely, so onClick() runs
        // once per tap burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.sportTotalLength = Utils.findRequiredViewAsType(source, R.id.sport_total_length, "field 'sportTotalLength'", TextView.class);
        target.sportTotalTime = Utils.findRequiredViewAsType(source, R.id.sport_total_time, "field 'sportTotalTime'", Chronometer.class);
        target.sportSpeed = Utils.findRequiredViewAsType(source, R.id.sport_speed, "field 'sportSpeed'", TextView.class);
        target.sportTotalKcal = Utils.findRequiredViewAsType(source, R.id.sport_total_kcal, "field 'sportTotalKcal'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sport_operation, "field 'sportOperation' and method 'onClick'");
        target.sportOperation = Utils.castView(view, R.id.sport_operation, "field 'sportOperation'", Button.class);
        view2131755357 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tipsTimes = Utils.findRequiredViewAsType(source, R.id.tips_times, "field 'tipsTimes'", TextView.class);
        target.tipsTimesGroup = Utils.findRequiredViewAsType(source, R.id.tips_times_group, "field 'tipsTimesGroup'", FrameLayout.class);
        target.sportRoot = Utils.findRequiredViewAsType(source, R.id.sport_root, "field 'sportRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SportFragment target = this.target;
        // A second unbind() throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionbar = null;
        target.sportRate = null;
        target.sportKcal = null;
        target.sportGps = null;
        target.sportTotalLength = null;
        target.sportTotalTime = null;
        target.sportSpeed = null;
        target.sportTotalKcal = null;
        target.sportOperation = null;
        target.tipsTimes = null;
        target.tipsTimesGroup = null;
        target.sportRoot = null;

        // Detaching the listeners releases their references to the fragment along with the view
        // fields.
        view2131755352.setOnClickListener(null);
        view2131755352 = null;
        view2131755357.setOnClickListener(null);
        view2131755357 = null;
    }
}
