/*
 * Connects RegistUserInfoActivity to its layout. The constructor looks up each required view by id
 * and casts it into the activity's matching field. For the avatar, birthday, submit and root views
 * it also keeps its own reference and attaches a debouncing click listener. Avatar, birthday and
 * submit clicks all go to the activity's onClick with the clicked view, so that method must tell
 * them apart by view; the root click calls onViewClicked with no argument. unbind undoes this
 * once, nulling the fields and detaching the four listeners.
 */
package com.allefen.infit.enter;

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

public class RegistUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects a repeat call
   * and throws.
   */
  private RegistUserInfoActivity target;

  /**
   * Kept only so unbind can remove the avatar's click listener; the other three view fields do the
   * same for the submit, birthday and root views.
   */
  private View view2131755272;

  private View view2131755278;

  private View view2131755277;

  private View view2131755271;

  @UiThread
  public RegistUserInfoActivity_ViewBinding(RegistUserInfoActivity target) {
    // Binds against the window's decor view, so each id is searched across the activity's whole
    // view tree and the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistUserInfoActivity_ViewBinding(final RegistUserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception quoting this text if the id is absent, so a layout
    // missing any of these ids stops binding rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.registuserinfo_avatar, "field 'registuserinfoAvatar' and method 'onClick'");
    target.registuserinfoAvatar = Utils.castView(view, R.id.registuserinfo_avatar, "field 'registuserinfoAvatar'", CircleImageView.class);
    view2131755272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two radio buttons, the radio group and the name field get no listener, so unbind only
    // has to null them.
    target.registuserinfoMale = Utils.findRequiredViewAsType(source, R.id.registuserinfo_male, "field 'registuserinfoMale'", RadioButton.class);
    target.registuserinfoFemale = Utils.findRequiredViewAsType(source, R.id.registuserinfo_female, "field 'registuserinfoFemale'", RadioButton.class);
    target.registuserinfoSexGroup = Utils.findRequiredViewAsType(source, R.id.registuserinfo_sex_group, "field 'registuserinfoSexGroup'", RadioGroup.class);
    target.registuserinfoName = Utils.findRequiredViewAsType(source, R.id.registuserinfo_name, "field 'registuserinfoName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.registuserinfo_birthday, "field 'registuserinfoBirthday' and method 'onClick'");
    target.registuserinfoBirthday = Utils.castView(view, R.id.registuserinfo_birthday, "field 'registuserinfoBirthday'", TextView.class);
    view2131755277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.registuserinfo_submit, "field 'registuserinfoSubmit' and method 'onClick'");
    target.registuserinfoSubmit = Utils.castView(view, R.id.registuserinfo_submit, "field 'registuserinfoSubmit'", ImageView.class);
    view2131755278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onViewClicked'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", LinearLayout.class);
    view2131755271 = view;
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
    RegistUserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second unbind hits the check above instead of touching
    // views already released.
    this.target = null;

    target.registuserinfoAvatar = null;
    target.registuserinfoMale = null;
    target.registuserinfoFemale = null;
    target.registuserinfoSexGroup = null;
    target.registuserinfoName = null;
    target.registuserinfoBirthday = null;
    target.registuserinfoSubmit = null;
    target.root = null;

    // Listeners are removed through the binding's own references because the activity fields were
    // just nulled above.
    view2131755272.setOnClickListener(null);
    view2131755272 = null;
    view2131755277.setOnClickListener(null);
    view2131755277 = null;
    view2131755278.setOnClickListener(null);
    view2131755278 = null;
    view2131755271.setOnClickListener(null);
    view2131755271 = null;
  }
}
