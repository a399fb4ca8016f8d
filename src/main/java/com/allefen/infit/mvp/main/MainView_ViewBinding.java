/*
 * Fills MainView's three tab-related fields by looking up their framework ids in a source view,
 * and clears them again on unbind. A lookup fails if a view is missing or has the wrong type.
 */
package com.allefen.infit.mvp.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.mvp.component.MyFragmentTabHost;

public class MainView_ViewBinding implements Unbinder {
  private MainView target;

  @UiThread
  public MainView_ViewBinding(MainView target) {
    // With no source given, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainView_ViewBinding(MainView target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, android.R.id.tabs, "field 'tabs'", TabWidget.class);
    target.tabcontent = Utils.findRequiredViewAsType(source, android.R.id.tabcontent, "field 'tabcontent'", FrameLayout.class);
    target.tabhost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'tabhost'", MyFragmentTabHost.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainView target = this.target;
    // Unbinding is allowed only once; the target is set to null first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.tabcontent = null;
    target.tabhost = null;
  }
}
