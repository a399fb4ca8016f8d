/*
 * Binds WaitFragment's waitTime view on construction and clears it on unbind.
 */
package com.allefen.infit.movement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class WaitFragment_ViewBinding implements Unbinder {
  private WaitFragment target;

  @UiThread
  public WaitFragment_ViewBinding(WaitFragment target, View source) {
    this.target = target;

    // Finds wait_time in the source view and casts it to TextView; findRequiredViewAsType fails
    // when the view is missing.
    target.waitTime = Utils.findRequiredViewAsType(source, R.id.wait_time, "field 'waitTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waitTime = null;
  }
}
