/*
 * Connects StartView's annotated fields and click handler to the views in its layout, and can undo
 * that once. The constructor finds each required view by id, casts it to the field's type, and
 * wires the skip button to target.onClick through a debouncing listener. unbind clears those
 * fields and the listener.
 */
package com.allefen.infit.mvp.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class StartView_ViewBinding implements Unbinder {
  private StartView target;

  private View startSkipView;

  @UiThread
  public StartView_ViewBinding(StartView target) {
    // For this target, the search starts at its window's decor view, which holds the whole
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartView_ViewBinding(final StartView target, View source) {
    this.target = target;

    View view;
    target.startAd = Utils.findRequiredViewAsType(source, R.id.start_ad, "field 'startAd'", FrameLayout.class);
    target.startGuide = Utils.findRequiredViewAsType(source, R.id.start_guide, "field 'startGuide'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.start_skip, "field 'startSkip' and method 'onClick'");
    target.startSkip = Utils.castView(view, R.id.start_skip, "field 'startSkip'", Button.class);
    startSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startAd = null;
    target.startGuide = null;
    target.startSkip = null;

    startSkipView.setOnClickListener(null);
    startSkipView = null;
  }
}
