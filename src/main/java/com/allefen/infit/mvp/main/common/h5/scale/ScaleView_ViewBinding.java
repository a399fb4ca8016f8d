/*
 * Finds the image_scale view in a ScaleView's layout, assigns it to the image field, and clears
 * that field again on unbind.
 */
package com.allefen.infit.mvp.main.common.h5.scale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class ScaleView_ViewBinding implements Unbinder {
  private ScaleView target;

  @UiThread
  public ScaleView_ViewBinding(ScaleView target) {
    // Without an explicit root, the activity window's decor view is searched for the bound view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScaleView_ViewBinding(ScaleView target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image_scale, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScaleView target = this.target;
    // A second unbind fails fast, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
