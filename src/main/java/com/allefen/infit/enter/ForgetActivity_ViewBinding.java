/*
 * Looks up each view of the password-reset screen by id, stores it in the matching ForgetActivity
 * field, and sets those fields back to null on unbind. The one-argument constructor searches from
 * the window's decor view, so the activity's content must already be set when it runs.
 */
package com.allefen.infit.enter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.view.Actionbar;

public class ForgetActivity_ViewBinding implements Unbinder {
  private ForgetActivity target;

  @UiThread
  public ForgetActivity_ViewBinding(ForgetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetActivity_ViewBinding(ForgetActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is absent or the
    // view has another type.
    target.registEtPhone = Utils.findRequiredViewAsType(source, R.id.regist_et_phone, "field 'registEtPhone'", EditText.class);
    target.registEtVcode = Utils.findRequiredViewAsType(source, R.id.regist_et_vcode, "field 'registEtVcode'", EditText.class);
    target.registBtVcode = Utils.findRequiredViewAsType(source, R.id.regist_bt_vcode, "field 'registBtVcode'", Button.class);
    target.registEtPwd1 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd1, "field 'registEtPwd1'", EditText.class);
    target.registEtPwd2 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd2, "field 'registEtPwd2'", EditText.class);
    target.registBtSubmit = Utils.findRequiredViewAsType(source, R.id.regist_bt_submit, "field 'registBtSubmit'", Button.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetActivity target = this.target;
    // A binding can be cleared only once; the target reference is nulled just below, so a second
    // call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registEtPhone = null;
    target.registEtVcode = null;
    target.registBtVcode = null;
    target.registEtPwd1 = null;
    target.registEtPwd2 = null;
    target.registBtSubmit = null;
    target.actionbar = null;
  }
}
