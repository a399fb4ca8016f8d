/*
 * Connects UserInfoView's layout to its fields and click handler. The constructor looks up each
 * required view, stores it in the activity's field, and gives each clickable view a debouncing
 * listener that forwards to target.onClick. unbind reverses this by clearing the fields and
 * listeners. The clickable views are also kept here so unbind can detach their listeners after the
 * activity's fields are nulled.
 */
package com.allefen.infit.mvp.main.mine.settings.basic_info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.FormChoose;

public class UserInfoView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private UserInfoView target;

  /**
   * This and the other View fields below are kept only so unbind can remove their listeners.
   */
  private View userNameView;

  private View userSexView;

  private View userBirthdayView;

  private View userHeightView;

  private View userHeartrateView;

  private View userWeightView;

  private View llAvatarView;

  @UiThread
  public UserInfoView_ViewBinding(UserInfoView target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoView_ViewBinding(final UserInfoView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given type; the string names the field in that error message.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    View view;
    // The same view object becomes the field value, the stored reference and the click source, so
    // each row is found and made clickable together.
    view = Utils.findRequiredView(source, R.id.user_name, "field 'userName' and method 'onClick'");
    target.userName = Utils.castView(view, R.id.user_name, "field 'userName'", FormChoose.class);
    userNameView = view;
    // DebouncingOnClickListener drops further clicks on debounced views until a posted re-enable
    // runs, so a quick double tap does not open two input screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_sex, "field 'userSex' and method 'onClick'");
    target.userSex = Utils.castView(view, R.id.user_sex, "field 'userSex'", FormChoose.class);
    userSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_birthday, "field 'userBirthday' and method 'onClick'");
    target.userBirthday = Utils.castView(view, R.id.user_birthday, "field 'userBirthday'", FormChoose.class);
    userBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_height, "field 'userHeight' and method 'onClick'");
    target.userHeight = Utils.castView(view, R.id.user_height, "field 'userHeight'", FormChoose.class);
    userHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_heartrate, "field 'userHeartrate' and method 'onClick'");
    target.userHeartrate = Utils.castView(view, R.id.user_heartrate, "field 'userHeartrate'", FormChoose.class);
    userHeartrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_weight, "field 'userWeight' and method 'onClick'");
    target.userWeight = Utils.castView(view, R.id.user_weight, "field 'userWeight'", FormChoose.class);
    userWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The avatar area has no field in UserInfoView, only a click handler, so only its listener is
    // wired.
    view = Utils.findRequiredView(source, R.id.ll_avatar, "method 'onClick'");
    llAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.actionbar = null;
    target.userName = null;
    target.userSex = null;
    target.userBirthday = null;
    target.userHeight = null;
    target.userHeartrate = null;
    target.userWeight = null;

    userNameView.setOnClickListener(null);
    userNameView = null;
    userSexView.setOnClickListener(null);
    userSexView = null;
    userBirthdayView.setOnClickListener(null);
    userBirthdayView = null;
    userHeightView.setOnClickListener(null);
    userHeightView = null;
    userHeartrateView.setOnClickListener(null);
    userHeartrateView = null;
    userWeightView.setOnClickListener(null);
    userWeightView = null;
    llAvatarView.setOnClickListener(null);
    llAvatarView = null;
  }
}
