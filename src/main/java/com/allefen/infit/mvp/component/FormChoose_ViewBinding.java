/*
 * Assigns FormChoose's two bound fields by id lookup and clears them on unbind. ButterKnife.bind
 * on a FormChoose uses this class. A lookup throws when an id is missing or the view is of another
 * type. A second unbind throws, because target is cleared first.
 */
package com.allefen.infit.mvp.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class FormChoose_ViewBinding implements Unbinder {
  private FormChoose target;

  @UiThread
  public FormChoose_ViewBinding(FormChoose target) {
    this(target, target);
  }

  @UiThread
  public FormChoose_ViewBinding(FormChoose target, View source) {
    this.target = target;

    target.mViewFormInputTitle = Utils.findRequiredViewAsType(source, R.id.view_form_input_title, "field 'mViewFormInputTitle'", TextView.class);
    target.mViewFormInputEdit = Utils.findRequiredViewAsType(source, R.id.view_form_input_edit, "field 'mViewFormInputEdit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormChoose target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewFormInputTitle = null;
    target.mViewFormInputEdit = null;
  }
}
