/*
 * Binds RegistActivity's layout views into its annotated fields and wires the agreement link's
 * click to its onClick method; ButterKnife.bind finds this class by name and runs it. Every lookup
 * is required and fails if its view is missing, so binding must happen after the layout is set.
 * unbind reverses the work by nulling every field and detaching the click listener.
 */
package com.allefen.infit.enter;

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
import com.allefen.infit.view.Actionbar;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  private View registBtAgreeLinkView;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    // Binding an activity searches its window's decor view, so ids are resolved across the whole
    // content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    target.registEtPhone = Utils.findRequiredViewAsType(source, R.id.regist_et_phone, "field 'registEtPhone'", EditText.class);
    target.registEtVcode = Utils.findRequiredViewAsType(source, R.id.regist_et_vcode, "field 'registEtVcode'", EditText.class);
    target.registBtVcode = Utils.findRequiredViewAsType(source, R.id.regist_bt_vcode, "field 'registBtVcode'", Button.class);
    target.registEtPwd1 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd1, "field 'registEtPwd1'", EditText.class);
    target.registEtPwd2 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd2, "field 'registEtPwd2'", EditText.class);
    target.registBtSubmit = Utils.findRequiredViewAsType(source, R.id.regist_bt_submit, "field 'registBtSubmit'", Button.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.registBtAgree = Utils.findRequiredViewAsType(source, R.id.regist_bt_agree, "field 'registBtAgree'", CheckBox.class);
    // The link view is also kept in a field so that unbind can later remove the click listener
    // that calls back into the activity.
    view = Utils.findRequiredView(source, R.id.regist_bt_agree_link, "field 'registBtAgreeLink' and method 'onClick'");
    target.registBtAgreeLink = Utils.castView(view, R.id.regist_bt_agree_link, "field 'registBtAgreeLink'", TextView.class);
    registBtAgreeLinkView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has finished
    // posting, so a fast double tap opens the agreement page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.registBtAgreeGroup = Utils.findRequiredViewAsType(source, R.id.regist_bt_agree_group, "field 'registBtAgreeGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistActivity target = this.target;
    // A second call throws, because the first call cleared target.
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

    // Removing the listener drops the anonymous class's reference to the activity.
    registBtAgreeLinkView.setOnClickListener(null);
    registBtAgreeLinkView = null;
  }
}
