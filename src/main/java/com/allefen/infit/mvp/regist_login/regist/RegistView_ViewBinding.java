/*
 * Binds RegistView's fields to the views in its layout and routes clicks on the code and submit
 * buttons to RegistView.onClick. The constructor looks up each id under the source view, failing
 * if a view is missing or has the wrong type. It also keeps the two button views so that unbind
 * can later remove their listeners. unbind may run only once, and afterwards the target's view
 * fields are null again.
 */
package com.allefen.infit.mvp.regist_login.regist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class RegistView_ViewBinding implements Unbinder {
  private RegistView target;

  private View registBtVcodeView;
  private View registBtSubmitView;

  @UiThread
  public RegistView_ViewBinding(RegistView target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistView_ViewBinding(final RegistView target, View source) {
    this.target = target;

    target.registEtPhone = Utils.findRequiredViewAsType(source, R.id.regist_et_phone, "field 'registEtPhone'", EditText.class);
    target.registEtVcode = Utils.findRequiredViewAsType(source, R.id.regist_et_vcode, "field 'registEtVcode'", EditText.class);
    // Fetched untyped first because the same view is both cast into the field and given the click
    // listener.
    View view = Utils.findRequiredView(source, R.id.regist_bt_vcode, "field 'registBtVcode' and method 'onClick'");
    target.registBtVcode = Utils.castView(view, R.id.regist_bt_vcode, "field 'registBtVcode'", Button.class);
    registBtVcodeView = view;
    // The debouncing listener drops clicks that arrive in quick succession, and onClick picks its
    // branch by the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.registEtPwd1 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd1, "field 'registEtPwd1'", EditText.class);
    target.registEtPwd2 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd2, "field 'registEtPwd2'", EditText.class);
    // The variable is reused for the submit button, and its reference is kept in
    // registBtSubmitView for unbind.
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
    target.registBtAgree = Utils.findRequiredViewAsType(source, R.id.regist_bt_agree, "field 'registBtAgree'", CheckBox.class);
    target.registBtAgreeLink = Utils.findRequiredViewAsType(source, R.id.regist_bt_agree_link, "field 'registBtAgreeLink'", TextView.class);
    target.registBtAgreeGroup = Utils.findRequiredViewAsType(source, R.id.regist_bt_agree_group, "field 'registBtAgreeGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistView target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registEtPhone = null;
    target.registEtVcode = null;
    target.registBtVcode = null;
    target.registEtPwd1 = null;
    target.registEtPwd2 = null;
    target.registBtSubmit = null;
    target.actionbar = null;
    target.registBtAgree = null;
    target.registBtAgreeLink = null;
    target.registBtAgreeGroup = null;

    // Listeners are removed through the stored views because the target's button fields were just
    // set to null.
    registBtVcodeView.setOnClickListener(null);
    registBtVcodeView = null;
    registBtSubmitView.setOnClickListener(null);
    registBtSubmitView = null;
  }
}
