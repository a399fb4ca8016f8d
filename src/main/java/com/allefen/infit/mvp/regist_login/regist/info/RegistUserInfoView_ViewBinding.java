/*
 * Binds RegistUserInfoView to its layout. The constructor looks up each required view by id, casts
 * it to the field's type, stores it in the activity's field, and attaches click listeners that
 * forward to onClick or onViewClicked. The four clickable views are also kept here so unbind can
 * detach their listeners. unbind clears the activity's view fields and listeners and is allowed
 * only once per binding.
 */
package com.allefen.infit.mvp.regist_login.regist.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegistUserInfoView_ViewBinding implements Unbinder {
  private RegistUserInfoView target;

  private View view2131296550;

  private View view2131296551;

  private View view2131296556;

  private View view2131296562;

  @UiThread
  public RegistUserInfoView_ViewBinding(RegistUserInfoView target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity; a missing required id throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistUserInfoView_ViewBinding(final RegistUserInfoView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.registuserinfo_avatar, "field 'registuserinfoAvatar' and method 'onClick'");
    target.registuserinfoAvatar = Utils.castView(view, R.id.registuserinfo_avatar, "field 'registuserinfoAvatar'", CircleImageView.class);
    view2131296550 = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a double tap on submit
    // dispatches once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are bound without listeners and are read or written only by the activity.
    target.registuserinfoMale = Utils.findRequiredViewAsType(source, R.id.registuserinfo_male, "field 'registuserinfoMale'", RadioButton.class);
    target.registuserinfoFemale = Utils.findRequiredViewAsType(source, R.id.registuserinfo_female, "field 'registuserinfoFemale'", RadioButton.class);
    target.registuserinfoSexGroup = Utils.findRequiredViewAsType(source, R.id.registuserinfo_sex_group, "field 'registuserinfoSexGroup'", RadioGroup.class);
    target.registuserinfoName = Utils.findRequiredViewAsType(source, R.id.registuserinfo_name, "field 'registuserinfoName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.registuserinfo_birthday, "field 'registuserinfoBirthday' and method 'onClick'");
    target.registuserinfoBirthday = Utils.castView(view, R.id.registuserinfo_birthday, "field 'registuserinfoBirthday'", TextView.class);
    view2131296551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.registuserinfo_submit, "field 'registuserinfoSubmit' and method 'onClick'");
    target.registuserinfoSubmit = Utils.castView(view, R.id.registuserinfo_submit, "field 'registuserinfoSubmit'", ImageView.class);
    view2131296556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onViewClicked'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", LinearLayout.class);
    view2131296562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistUserInfoView target = this.target;
    // A second call throws IllegalStateException because target was already cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registuserinfoAvatar = null;
    target.registuserinfoMale = null;
    target.registuserinfoFemale = null;
    target.registuserinfoSexGroup = null;
    target.registuserinfoName = null;
    target.registuserinfoBirthday = null;
    target.registuserinfoSubmit = null;
    target.root = null;

    // Removing each listener drops the reference its anonymous class holds to the activity.
    view2131296550.setOnClickListener(null);
    view2131296550 = null;
    view2131296551.setOnClickListener(null);
    view2131296551 = null;
    view2131296556.setOnClickListener(null);
    view2131296556 = null;
    view2131296562.setOnClickListener(null);
    view2131296562 = null;
  }
}
