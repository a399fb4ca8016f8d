/*
 * Fills ActionbarLMR's seven view fields by looking up each id under source, and clears them again
 * in unbind. Each lookup requires the view to exist with the stated type. The one-argument
 * constructor uses the ActionbarLMR itself as the source, which is how ButterKnife.bind(this) in
 * its constructor resolves the children it has just inflated. The fields are assigned directly,
 * which is why they are package-visible in the view class. unbind can succeed only once per
 * binding object.
 */
package com.allefen.infit.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class ActionbarLMR_ViewBinding implements Unbinder {
  private ActionbarLMR target;

  @UiThread
  public ActionbarLMR_ViewBinding(ActionbarLMR target) {
    // Uses the target view as its own search root.
    this(target, target);
  }

  @UiThread
  public ActionbarLMR_ViewBinding(ActionbarLMR target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name goes into that error message.
    target.mActionbarImMsgLeft0 = Utils.findRequiredViewAsType(source, R.id.actionbar_im_msg_left0, "field 'mActionbarImMsgLeft0'", ImageView.class);
    target.mActionbarImMsgLeft1 = Utils.findRequiredViewAsType(source, R.id.actionbar_im_msg_left1, "field 'mActionbarImMsgLeft1'", ImageView.class);
    target.mActionbarTvTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_tv_title, "field 'mActionbarTvTitle'", TextView.class);
    target.mActionbarImMsgRight1 = Utils.findRequiredViewAsType(source, R.id.actionbar_im_msg_right1, "field 'mActionbarImMsgRight1'", ImageView.class);
    target.mActionbarImMsgRight0 = Utils.findRequiredViewAsType(source, R.id.actionbar_im_msg_right0, "field 'mActionbarImMsgRight0'", ImageView.class);
    target.actionbarTvMsgLeft0 = Utils.findRequiredViewAsType(source, R.id.actionbar_tv_msg_left0, "field 'actionbarTvMsgLeft0'", TextView.class);
    target.actionbarTvMsgRight0 = Utils.findRequiredViewAsType(source, R.id.actionbar_tv_msg_right0, "field 'actionbarTvMsgRight0'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionbarLMR target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // view.
    this.target = null;

    target.mActionbarImMsgLeft0 = null;
    target.mActionbarImMsgLeft1 = null;
    target.mActionbarTvTitle = null;
    target.mActionbarImMsgRight1 = null;
    target.mActionbarImMsgRight0 = null;
    target.actionbarTvMsgLeft0 = null;
    target.actionbarTvMsgRight0 = null;
  }
}
