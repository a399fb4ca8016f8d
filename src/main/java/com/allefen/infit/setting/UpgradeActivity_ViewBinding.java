/*
 * Assigns UpgradeActivity's two view fields and sends clicks on the check button to its onClick,
 * then undoes both in unbind. The button has no field in the activity, so view2131755296 is the
 * only reference kept to it, and unbind uses it to remove the listener. Calling unbind a second
 * time throws.
 */
package com.allefen.infit.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.view.Actionbar;

public class UpgradeActivity_ViewBinding implements Unbinder {
  private UpgradeActivity target;

  private View view2131755296;

  @UiThread
  public UpgradeActivity_ViewBinding(UpgradeActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeActivity_ViewBinding(final UpgradeActivity target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.versionTvVcode = Utils.findRequiredViewAsType(source, R.id.version_tv_vcode, "field 'versionTvVcode'", TextView.class);
    // Looked up only as a click source; a missing id fails here with a message naming the onClick
    // method.
    view = Utils.findRequiredView(source, R.id.version_bt_check, "method 'onClick'");
    view2131755296 = view;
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
    UpgradeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.versionTvVcode = null;

    view2131755296.setOnClickListener(null);
    view2131755296 = null;
  }
}
