/*
 * Binds the six CenterDialog view fields by id and clears them again. findRequiredViewAsType
 * throws if a view is missing from the layout or has another type, so the layout must contain
 * every id. The fields are assigned directly, so they cannot be private in CenterDialog.
 */
package com.allefen.infit.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class CenterDialog_ViewBinding implements Unbinder {
  private CenterDialog target;

  @UiThread
  public CenterDialog_ViewBinding(CenterDialog target, View source) {
    this.target = target;

    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mDialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'mDialogContent'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
    target.mOk = Utils.findRequiredViewAsType(source, R.id.ok, "field 'mOk'", TextView.class);
    target.mDialogContentCustom = Utils.findRequiredViewAsType(source, R.id.dialog_content_custom, "field 'mDialogContentCustom'", ViewStub.class);
    target.mDialogContentGroup = Utils.findRequiredViewAsType(source, R.id.dialog_content_group, "field 'mDialogContentGroup'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterDialog target = this.target;
    // A second unbind call throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mDialogContent = null;
    target.mCancel = null;
    target.mOk = null;
    target.mDialogContentCustom = null;
    target.mDialogContentGroup = null;
  }
}
