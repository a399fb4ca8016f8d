/*
 * Butter Knife binder for SportView. It finds the actionbar, the two tile FrameLayouts and the ad
 * ImageView under the source view and assigns them to the fragment's fields. Each of the three
 * clickable views gets a debouncing listener that calls target.onClick with the clicked view, and
 * the fragment switches on that view's id. unbind clears the fields, removes the three listeners
 * and may run only once.
 */
package com.allefen.infit.mvp.main.sport;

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

public class SportView_ViewBinding implements Unbinder {
  private SportView target;

  /**
   * These three fields hold the clicked views only so unbind can detach their listeners.
   */
  private View view2131296606;

  private View view2131296607;

  private View view2131296412;

  /**
   * Takes the source view explicitly, since a fragment has no window of its own to search.
   */
  @UiThread
  public SportView_ViewBinding(final SportView target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    view = Utils.findRequiredView(source, R.id.sport_main_model_1, "field 'sportMainModel1' and method 'onClick'");
    target.sportMainModel1 = Utils.castView(view, R.id.sport_main_model_1, "field 'sportMainModel1'", FrameLayout.class);
    view2131296606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 through lets SportView.onClick tell the tiles and the ad apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sport_main_model_2, "field 'sportMainModel2' and method 'onClick'");
    target.sportMainModel2 = Utils.castView(view, R.id.sport_main_model_2, "field 'sportMainModel2'", FrameLayout.class);
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_main_ad, "field 'homeMainAd' and method 'onClick'");
    target.homeMainAd = Utils.castView(view, R.id.home_main_ad, "field 'homeMainAd'", ImageView.class);
    view2131296412 = view;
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
    SportView target = this.target;
    // target is nulled right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.sportMainModel1 = null;
    target.sportMainModel2 = null;
    target.homeMainAd = null;

    // Each saved view loses its listener before its reference is dropped, so the listeners no
    // longer call into the fragment.
    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
  }
}
