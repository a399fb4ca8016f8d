/*
 * Fills FormChoose's title and value TextViews by required id lookup under source, and clears them
 * in unbind. The one-argument form searches the view itself. A second unbind throws.
 */
package com.allefen.infit.view;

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

    // Throws if either id is missing from the inflated layout or is not a TextView.
    target.mViewFormInputTitle = Utils.findRequiredViewAsType(source, R.id.view_form_input_title, "field 'mViewFormInputTitle'", TextView.class);
    target.mViewFormInputEdit = Utils.findRequiredViewAsType(source, R.id.view_form_input_edit, "field 'mViewFormInputEdit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormChoose target = this.target;
    // target is cleared only once, so a repeated unbind is reported instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewFormInputTitle = null;
    target.mViewFormInputEdit = null;
  }
}
