/*
 * Binds SportingView's fields to views found in the given source view and routes clicks on the GPS
 * icon and the operation button to SportingView.onClick through debouncing listeners. The
 * constructor must run with the inflated layout. unbind reverses it by nulling every bound field
 * and detaching both listeners, and a second unbind throws.
 */
package com.allefen.infit.mvp.main.sport.voice.sportting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class SportingView_ViewBinding implements Unbinder {
  private SportingView target;

  /**
   * Holds the view found for sport_gps so unbind can remove its click listener.
   */
  private View view2131296604;

  /**
   * Holds the view found for sport_operation for the same reason.
   */
  private View view2131296608;

  @UiThread
  public SportingView_ViewBinding(SportingView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or of another type, and the quoted text
    // names the field in that error.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.sportRate = Utils.findRequiredViewAsType(source, R.id.sport_rate, "field 'sportRate'", TextView.class);
    target.sportKcal = Utils.findRequiredViewAsType(source, R.id.sport_kcal, "field 'sportKcal'", TextView.class);
    // The view is found once, then cast, because it serves both a field and the onClick binding.
    view = Utils.findRequiredView(source, R.id.sport_gps, "field 'sportGps' and method 'onClick'");
    target.sportGps = Utils.castView(view, R.id.sport_gps, "field 'sportGps'", ImageView.class);
    view2131296604 = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to onClick, which
    // dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.sportTotalLength = Utils.findRequiredViewAsType(source, R.id.sport_total_length, "field 'sportTotalLength'", TextView.class);
    target.sportTotalTime = Utils.findRequiredViewAsType(source, R.id.sport_total_time, "field 'sportTotalTime'", Chronometer.class);
    target.sportSpeed = Utils.findRequiredViewAsType(source, R.id.sport_speed, "field 'sportSpeed'", TextView.class);
    target.sportTotalKcal = Utils.findRequiredViewAsType(source, R.id.sport_total_kcal, "field 'sportTotalKcal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sport_operation, "field 'sportOperation' and method 'onClick'");
    target.sportOperation = Utils.castView(view, R.id.sport_operation, "field 'sportOperation'", Button.class);
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tipsTimes = Utils.findRequiredViewAsType(source, R.id.tips_times, "field 'tipsTimes'", TextView.class);
    target.tipsTimesGroup = Utils.findRequiredViewAsType(source, R.id.tips_times_group, "field 'tipsTimesGroup'", FrameLayout.class);
    target.sportRoot = Utils.findRequiredViewAsType(source, R.id.sport_root, "field 'sportRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportingView target = this.target;
    // A second call fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.sportRate = null;
    target.sportKcal = null;
    target.sportGps = null;
    target.sportTotalLength = null;
    target.sportTotalTime = null;
    target.sportSpeed = null;
    target.sportTotalKcal = null;
    target.sportOperation = null;
    target.tipsTimes = null;
    target.tipsTimesGroup = null;
    target.sportRoot = null;

    // Removing the listeners drops their references to the fragment held by the anonymous classes.
    view2131296604.setOnClickListener(null);
    view2131296604 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
  }
}
