/*
 * Connects ActionbarLMR's annotated view fields to views found by id, and releases them later.
 * ButterKnife.bind on an ActionbarLMR finds this class by its name and calls the one-argument
 * constructor, which searches the view itself. unbind clears every field and may run only once.
 */
package com.allefen.infit.mvp.component;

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
    this(target, target);
  }

  @UiThread
  public ActionbarLMR_ViewBinding(ActionbarLMR target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the source tree
    // or the view is of another type. A layout change that drops an id therefore fails at bind
    // time instead of later.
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
    // target is nulled before the fields are cleared, so a second unbind throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
