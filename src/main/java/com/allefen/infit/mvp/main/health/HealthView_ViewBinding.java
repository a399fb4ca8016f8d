/*
 * Binds HealthView's four annotated fields to views in the source layout and routes clicks on the
 * ad image and both tiles to HealthView.onClick. The constructor fails if any required view is
 * missing or has the wrong type. unbind clears the fields and detaches the three listeners, and it
 * works only once.
 */
package com.allefen.infit.mvp.main.health;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class HealthView_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the bindings as already cleared.
   */
  private HealthView target;

  /**
   * The three stored views are kept so that unbind can remove the click listeners it set.
   */
  private View view2131296412;

  private View view2131296387;

  private View view2131296388;

  @UiThread
  public HealthView_ViewBinding(final HealthView target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    view = Utils.findRequiredView(source, R.id.home_main_ad, "field 'homeMainAd' and method 'onClick'");
    target.homeMainAd = Utils.castView(view, R.id.home_main_ad, "field 'homeMainAd'", ImageView.class);
    view2131296412 = view;
    // The debouncing listener guards against repeated taps in quick succession before forwarding
    // the tap to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.health_model, "field 'healthModel' and method 'onClick'");
    target.healthModel = Utils.castView(view, R.id.health_model, "field 'healthModel'", FrameLayout.class);
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.health_model_current, "field 'healthModelCurrent' and method 'onClick'");
    target.healthModelCurrent = Utils.castView(view, R.id.health_model_current, "field 'healthModelCurrent'", FrameLayout.class);
    view2131296388 = view;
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
    HealthView target = this.target;
    // A second call throws here, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.homeMainAd = null;
    target.healthModel = null;
    target.healthModelCurrent = null;

    // Clearing the listeners drops the views' references to the inner classes that capture the
    // fragment.
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
  }
}
