/*
 * Connects ThirdLoginActivity's nine view fields to its layout: the constructor looks up each
 * required id and casts it into the matching field, and unbind nulls them all. No listeners are
 * attached here; the activity wires its own in initView. unbind may run only once, since a second
 * call finds the target cleared and throws.
 */
package com.allefen.infit.enter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.view.Actionbar;

public class ThirdLoginActivity_ViewBinding implements Unbinder {
  private ThirdLoginActivity target;

  @UiThread
  public ThirdLoginActivity_ViewBinding(ThirdLoginActivity target) {
    // Searches the window's decor view, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThirdLoginActivity_ViewBinding(ThirdLoginActivity target, View source) {
    this.target = target;

    // Fails with an exception quoting the field name if the id is missing or the view has another
    // type, so the layout must hold all nine views.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.registEtPhone = Utils.findRequiredViewAsType(source, R.id.regist_et_phone, "field 'registEtPhone'", EditText.class);
    target.registEtVcode = Utils.findRequiredViewAsType(source, R.id.regist_et_vcode, "field 'registEtVcode'", EditText.class);
    target.registBtVcode = Utils.findRequiredViewAsType(source, R.id.regist_bt_vcode, "field 'registBtVcode'", Button.class);
    target.registBtSubmit = Utils.findRequiredViewAsType(source, R.id.regist_bt_submit, "field 'registBtSubmit'", Button.class);
    target.registCbAgree = Utils.findRequiredViewAsType(source, R.id.regist_cb_agree, "field 'registCbAgree'", CheckBox.class);
    target.agree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agree'", TextView.class);
    target.registEtPwd1 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd1, "field 'registEtPwd1'", EditText.class);
    target.registEtPwd2 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd2, "field 'registEtPwd2'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeat unbind throw.
    this.target = null;

    target.actionbar = null;
    target.registEtPhone = null;
    target.registEtVcode = null;
    target.registBtVcode = null;
    target.registBtSubmit = null;
    target.registCbAgree = null;
    target.agree = null;
    target.registEtPwd1 = null;
    target.registEtPwd2 = null;
  }
}
