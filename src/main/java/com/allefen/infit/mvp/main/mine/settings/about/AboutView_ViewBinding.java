/*
 * Wires the about screen's update and terms views to AboutView.onClick with debouncing listeners.
 * unbind reverses this by clearing the listeners and the view fields. The binding may be unbound
 * only once and cannot be reused afterwards.
 */
package com.allefen.infit.mvp.main.mine.settings.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class AboutView_ViewBinding implements Unbinder {
  private AboutView target;

  private View view2131296266;

  private View view2131296265;

  @UiThread
  public AboutView_ViewBinding(AboutView target) {
    // The window's decor view is the search root, so the content layout has to be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutView_ViewBinding(final AboutView target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView fail here rather than leaving a null field behind.
    view = Utils.findRequiredView(source, R.id.about_update, "method 'onClick'");
    view2131296266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_terms, "method 'onClick'");
    view2131296265 = view;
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
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296266.setOnClickListener(null);
    view2131296266 = null;
    view2131296265.setOnClickListener(null);
    view2131296265 = null;
  }
}
