/*
 * Connects a ForgetPwdView to its layout. Each bound field is looked up by id in the source view
 * and cast to its type, and the code and submit buttons get click listeners that forward to the
 * view's onClick. unbind undoes all of this and may be called only once.
 */
package com.allefen.infit.mvp.regist_login.login.account_login.forget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class ForgetPwdView_ViewBinding implements Unbinder {
  private ForgetPwdView target;

  /**
   * Kept so unbind can remove the click listeners after the target's fields are cleared.
   */
  private View registBtVcodeView;
  private View registBtSubmitView;

  @UiThread
  public ForgetPwdView_ViewBinding(ForgetPwdView target) {
    // With only the activity given, the window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdView_ViewBinding(final ForgetPwdView target, View source) {
    this.target = target;

    View view;
    target.registEtPhone = Utils.findRequiredViewAsType(source, R.id.regist_et_phone, "field 'registEtPhone'", EditText.class);
    target.registEtVcode = Utils.findRequiredViewAsType(source, R.id.regist_et_vcode, "field 'registEtVcode'", EditText.class);
    // findRequiredView fails when the id is missing; its message names both the field and the
    // onClick method that need it.
    view = Utils.findRequiredView(source, R.id.regist_bt_vcode, "field 'registBtVcode' and method 'onClick'");
    target.registBtVcode = Utils.castView(view, R.id.regist_bt_vcode, "field 'registBtVcode'", Button.class);
    registBtVcodeView = view;
    // DebouncingOnClickListener filters out clicks that come in quick succession before forwarding
    // to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.registEtPwd1 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd1, "field 'registEtPwd1'", EditText.class);
    target.registEtPwd2 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd2, "field 'registEtPwd2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.regist_bt_submit, "field 'registBtSubmit' and method 'onClick'");
    target.registBtSubmit = Utils.castView(view, R.id.regist_bt_submit, "field 'registBtSubmit'", Button.class);
    registBtSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdView target = this.target;
    // target also marks the bound state: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registEtPhone = null;
    target.registEtVcode = null;
    target.registBtVcode = null;
    target.registEtPwd1 = null;
    target.registEtPwd2 = null;
    target.registBtSubmit = null;
    target.actionbar = null;

    // The listeners are removed so the buttons no longer refer to the cleared target.
    registBtVcodeView.setOnClickListener(null);
    registBtVcodeView = null;
    registBtSubmitView.setOnClickListener(null);
    registBtSubmitView = null;
  }
}
