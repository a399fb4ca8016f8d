/*
 * Butter Knife binder for PwdView. The constructor finds the actionbar, the three EditText fields
 * and the submit ImageView under the source view and stores them in the target's fields. It also
 * wires the submit view's clicks to target.onClick through a debouncing listener. unbind reverses
 * all of this and may run only once.
 */
package com.allefen.infit.mvp.main.mine.settings.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class PwdView_ViewBinding implements Unbinder {
  private PwdView target;

  /**
   * Kept only so unbind can remove the click listener set on the submit view.
   */
  private View view2131296536;

  @UiThread
  public PwdView_ViewBinding(PwdView target) {
    // For this screen, the window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PwdView_ViewBinding(final PwdView target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.pwdOld = Utils.findRequiredViewAsType(source, R.id.pwd_old, "field 'pwdOld'", EditText.class);
    target.pwdNew1 = Utils.findRequiredViewAsType(source, R.id.pwd_new_1, "field 'pwdNew1'", EditText.class);
    target.pwdNew2 = Utils.findRequiredViewAsType(source, R.id.pwd_new_2, "field 'pwdNew2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pwd_submit, "field 'pwdSubmit' and method 'onClick'");
    target.pwdSubmit = Utils.castView(view, R.id.pwd_submit, "field 'pwdSubmit'", ImageView.class);
    view2131296536 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, which limits duplicate submits.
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
    PwdView target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.pwdOld = null;
    target.pwdNew1 = null;
    target.pwdNew2 = null;
    target.pwdSubmit = null;

    view2131296536.setOnClickListener(null);
    view2131296536 = null;
  }
}
