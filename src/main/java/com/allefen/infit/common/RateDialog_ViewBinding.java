/*
 * Wires RateDialog's countdown TextView: the constructor looks up R.id.time_remaining in the
 * inflated view and stores it in the dialog's field, and unbind clears that field again.
 */
package com.allefen.infit.common;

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
    // A second unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeRemaining = null;
  }
}
