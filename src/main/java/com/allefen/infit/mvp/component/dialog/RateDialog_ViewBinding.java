/*
 * ButterKnife binding for RateDialog: the constructor looks up the countdown TextView, throwing if
 * it is missing or of another type, and unbind nulls it, throwing on a second call.
 */
package com.allefen.infit.mvp.component.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class RateDialog_ViewBinding implements Unbinder {
    private RateDialog target;

    @UiThread
    public RateDialog_ViewBinding(RateDialog target, View source) {
        this.target = target;

        target.timeRemaining = Utils.findRequiredViewAsType(source, R.id.time_remaining, "field 'timeRemaining'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RateDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once this is cleared, the timer's tick callback must not run again, which RateDialog
        // ensures by disposing the timer before unbinding.
        target.timeRemaining = null;
    }
}
