/*
 * Binds the home fragment's views to its fields by resource id, and sends debounced taps on the ad
 * image to the fragment's onClick. The constructor does every lookup at once. unbind reverses this
 * by nulling each field and detaching the click listener. unbind may run only once, because a
 * second call finds target already null and throws.
 */
package com.allefen.infit.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.MyScrollView;

public class HomeMainFragment_ViewBinding implements Unbinder {
  private HomeMainFragment target;

  /**
   * The ad view is also kept here, apart from target.homeMainAd, so unbind can detach its listener
   * after the fragment field has been nulled.
   */
  private View homeMainAdView;

  @UiThread
  public HomeMainFragment_ViewBinding(final HomeMainFragment target, View source) {
    this.target = target;

    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.homeMainUserAvatar = Utils.findRequiredViewAsType(source, R.id.home_main_user_avatar, "field 'homeMainUserAvatar'", ImageView.class);
    target.homeMainUserName = Utils.findRequiredViewAsType(source, R.id.home_main_user_name, "field 'homeMainUserName'", TextView.class);
    target.homeMainUserMotto = Utils.findRequiredViewAsType(source, R.id.home_main_user_motto, "field 'homeMainUserMotto'", TextView.class);
    target.homeMainSport = Utils.findRequiredViewAsType(source, R.id.home_main_sport, "field 'homeMainSport'", FrameLayout.class);
    target.homeMainHealth = Utils.findRequiredViewAsType(source, R.id.home_main_health, "field 'homeMainHealth'", FrameLayout.class);
    // The ad view is first looked up as a plain View because it serves both the field and the
    // click listener. castView then checks that it is an ImageView.
    View view = Utils.findRequiredView(source, R.id.home_main_ad, "field 'homeMainAd' and method 'onClick'");
    target.homeMainAd = Utils.castView(view, R.id.home_main_ad, "field 'homeMainAd'", ImageView.class);
    homeMainAdView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", MyScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMainFragment target = this.target;
    // Nulling target first makes unbind one-shot, and the null check turns a repeat call into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.homeMainUserAvatar = null;
    target.homeMainUserName = null;
    target.homeMainUserMotto = null;
    target.homeMainSport = null;
    target.homeMainHealth = null;
    target.homeMainAd = null;
    target.scrollview = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    homeMainAdView.setOnClickListener(null);
    homeMainAdView = null;
  }
}
