/*
 * Binds RemaningFragment's waitTime to the remaining_time TextView and clears that field on
 * unbind.
 */
package com.allefen.infit.movement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class RemaningFragment_ViewBinding implements Unbinder {
  private RemaningFragment target;

  @UiThread
  public RemaningFragment_ViewBinding(RemaningFragment target, View source) {
    this.target = target;

    // Fails at bind time if the view is absent or is not a TextView.
    target.waitTime = Utils.findRequiredViewAsType(source, R.id.remaining_time, "field 'waitTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemaningFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waitTime = null;
  }
}
