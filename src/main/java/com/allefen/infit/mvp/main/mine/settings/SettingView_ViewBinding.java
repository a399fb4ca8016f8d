/*
 * Binds the settings layout's clickable views to SettingView.onClick. The constructor looks up
 * each required view, keeps it in a field and installs a debouncing listener; unbind later removes
 * those listeners and drops the references. The two steps pair up, and unbind may run only once
 * per binding.
 */
package com.allefen.infit.mvp.main.mine.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class SettingView_ViewBinding implements Unbinder {
  private SettingView target;

  private View view2131296588;

  private View view2131296590;

  private View view2131296591;

  private View view2131296589;

  private View view2131296268;

  @UiThread
  public SettingView_ViewBinding(SettingView target) {
    // The search root is the activity window's decor view, so the layout must already be set on
    // the target before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingView_ViewBinding(final SettingView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, so
    // every listed id must exist.
    view = Utils.findRequiredView(source, R.id.setting_label_1, "method 'onClick'");
    view2131296588 = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself after a
    // handled click, which keeps a quick double tap from opening a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_label_3, "method 'onClick'");
    view2131296589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_label_4, "method 'onClick'");
    view2131296590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_label_5, "method 'onClick'");
    view2131296591 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_exit, "method 'onClick'");
    view2131296268 = view;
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
    // A second unbind call throws here because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296588.setOnClickListener(null);
    view2131296588 = null;
    view2131296589.setOnClickListener(null);
    view2131296589 = null;
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
    view2131296591.setOnClickListener(null);
    view2131296591 = null;
    view2131296268.setOnClickListener(null);
    view2131296268 = null;
  }
}
