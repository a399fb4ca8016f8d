/*
 * Fills UpgradeView's action bar and version label fields from the layout and routes the check
 * button's clicks to onClick. unbind clears both the fields and the listener.
 */
package com.allefen.infit.mvp.main.mine.settings.about.upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class UpgradeView_ViewBinding implements Unbinder {
  private UpgradeView target;

  private View view2131296689;

  @UiThread
  public UpgradeView_ViewBinding(UpgradeView target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeView_ViewBinding(final UpgradeView target, View source) {
    this.target = target;

    View view;
    // Each field lookup fails if the id is missing or the view is not of the requested class.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.versionTvVcode = Utils.findRequiredViewAsType(source, R.id.version_tv_vcode, "field 'versionTvVcode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.version_bt_check, "method 'onClick'");
    view2131296689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The bound method takes no View, so the clicked view passed in is dropped.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Keeping a local copy lets the target's fields be cleared after this.target is set to null. A
    // second unbind throws.
    UpgradeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.versionTvVcode = null;

    view2131296689.setOnClickListener(null);
    view2131296689 = null;
  }
}
