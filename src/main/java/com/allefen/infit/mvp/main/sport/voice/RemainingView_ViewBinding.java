/*
 * Binds RemainingView's waitTime field to the remaining_time TextView in the inflated layout, and
 * clears it again on unbind.
 */
package com.allefen.infit.mvp.main.sport.voice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class RemainingView_ViewBinding implements Unbinder {
  private RemainingView target;

  @UiThread
  public RemainingView_ViewBinding(RemainingView target, View source) {
    this.target = target;

    // Fails if the layout has no view with this id.
    target.waitTime = Utils.findRequiredViewAsType(source, R.id.remaining_time, "field 'waitTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemainingView target = this.target;
    // A second unbind fails, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waitTime = null;
  }
}
