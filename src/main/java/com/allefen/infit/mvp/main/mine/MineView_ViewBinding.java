/*
 * Connects MineView's annotated fields to the views of an inflated layout and disconnects them
 * again. The constructor looks up each of the seven ids in source and casts each view to its
 * field's type. unbind sets every field and the stored target to null, and a second unbind throws
 * IllegalStateException. The UiThread annotations mark both methods for the main thread.
 */
package com.allefen.infit.mvp.main.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class MineView_ViewBinding implements Unbinder {
  private MineView target;

  @UiThread
  public MineView_ViewBinding(MineView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is missing or the
    // view has the wrong type, so the layout must contain all seven views.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.homeMainUserAvatar = Utils.findRequiredViewAsType(source, R.id.home_main_user_avatar, "field 'homeMainUserAvatar'", ImageView.class);
    target.homeMainUserName = Utils.findRequiredViewAsType(source, R.id.home_main_user_name, "field 'homeMainUserName'", TextView.class);
    target.homeMainUserMotto = Utils.findRequiredViewAsType(source, R.id.home_main_user_motto, "field 'homeMainUserMotto'", TextView.class);
    target.homeMainECG = Utils.findRequiredViewAsType(source, R.id.home_main_ecg, "field 'homeMainECG'", FrameLayout.class);
    target.homeMainSport = Utils.findRequiredViewAsType(source, R.id.home_main_sport, "field 'homeMainSport'", FrameLayout.class);
    target.homeMainHealth = Utils.findRequiredViewAsType(source, R.id.home_main_health, "field 'homeMainHealth'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineView target = this.target;
    // Nulling target right after this check makes unbind single-use: any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.homeMainUserAvatar = null;
    target.homeMainUserName = null;
    target.homeMainUserMotto = null;
    target.homeMainECG = null;
    target.homeMainSport = null;
    target.homeMainHealth = null;
  }
}
