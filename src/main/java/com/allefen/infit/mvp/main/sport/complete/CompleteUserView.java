/*
 * Screen where the user sets height and weight on two ruler widgets, measures a resting heart rate
 * through a timed dialog, and then saves all three to the server. initView fills the fields from
 * the stored user, using gender-based defaults, and a shared text watcher rechecks after every
 * text change whether Next may be enabled. Retry opens the rate dialog, and heart-rate status
 * events arriving over EventBus can cancel it. Next posts the values, reloads the user profile and
 * closes the activity. The EventBus registration made in initView and the media players created on
 * demand are released in onDestroyView.
 */
package com.allefen.infit.mvp.main.sport.complete;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.data.HeartInfo;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.bean.ResBase;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.dialog.DialogFactory;
import com.allefen.infit.mvp.component.dialog.RateDialog;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.event.StatusEvent;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.NumberUtil;
import com.google.gson.reflect.TypeToken;
import com.qindachang.widget.RulerView;

import es.dmoral.toasty.Toasty;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Layout - view_complete_user
 */
public class CompleteUserView extends BaseFragmentView<CompleteUserPresenter> {

  @BindView(R.id.actionbar)
  Actionbar actionbar;
  @BindView(R.id.input_height_value)
  TextView inputHeightValue;
  @BindView(R.id.input_heightRulerView)
  RulerView inputHeightRulerView;
  @BindView(R.id.input_height_group)
  LinearLayout inputHeightGroup;
  @BindView(R.id.input_weight_value)
  TextView inputWeightValue;
  @BindView(R.id.input_weightRulerView)
  RulerView inputWeightRulerView;
  @BindView(R.id.input_weight_group)
  LinearLayout inputWeightGroup;

  @BindView(R.id.input_help)
  ImageView inputHelp;
  @BindView(R.id.input_rate)
  TextView inputRate;
  @BindView(R.id.input_rate_tips)
  TextView inputRateTips;
  @BindView(R.id.input_retry)
  Button inputRetry;
  @BindView(R.id.input_rate_group)
  LinearLayout inputRateGroup;
  @BindView(R.id.completeuser_next)
  Button completeuserNext;

  /**
   * Set only when Retry is pressed while connected; until then onStatusEvent returns early.
   */
  private RateDialog dialog;

  /**
   * These are the current ruler values and measured rate, and save sends these fields, not the
   * label texts. A rateValue of 0 means no rate has been measured yet.
   */
  private float heightValue;
  private float weightValue;
  private int rateValue;

  private MediaPlayer mediaPlayerBegin;
  private MediaPlayer mediaPlayerEnd;

  /**
   * Enables Next only when all three labels are non-empty and the rate text parses to more than
   * zero. For example, a stored rate of 0 shows "0" and keeps Next disabled until a measurement
   * completes. After initView the height and weight labels always carry a unit suffix, so in
   * practice the rate decides.
   */
  private void analysis() {
    String height = inputHeightValue.getText().toString().trim();
    String weight = inputWeightValue.getText().toString().trim();
    String rate = inputRate.getText().toString().trim();
    if (height.length() > 0 && weight.length() > 0 && rate.length() > 0 && Float.parseFloat(rate.toString()) > 0) {
      completeuserNext.setEnabled(true);
    } else {
      completeuserNext.setEnabled(false);
    }
  }

  @Override
  public CompleteUserPresenter createPresenter() {
    return new CompleteUserPresenter(this);
  }

  @Override
  protected int setLayoutId() {
    return R.layout.view_complete_user;
  }

  @Override
  public void initView() {
    // Registered here and unregistered in onDestroyView, so status events reach onStatusEvent only
    // while the view exists.
    EventBus.getDefault().register(this);

    // The watchers are attached before any setText below, so the initial texts already run
    // analysis and set Next's state.
    MyTextWatcher watcher = new MyTextWatcher();
    inputHeightValue.addTextChangedListener(watcher);
    inputWeightValue.addTextChangedListener(watcher);
    inputRate.addTextChangedListener(watcher);

    int gender = DataManager.getUserDetail().getGender();
    // Normalizes the stored gender: 1 stays 1 and any other value becomes 0, which selects the
    // smaller defaults below.
    gender = gender == 1 ? 1 : 0;

    ResUser resUser = DataManager.getUserDetail();
    heightValue = resUser.getHeight();
    weightValue = resUser.getWeight();
    rateValue = resUser.getHeart_rate();

    inputRate.setText(String.valueOf(rateValue));

    // A stored 0 means the value was never set. For example, gender 1 with no height starts the
    // ruler at 170 cm, and anyone else starts at 160 cm.
    if (heightValue == 0.0f) {
      heightValue = gender == 1 ? 170f : 160f;
    }
    if (weightValue == 0.0f) {
      weightValue = gender == 1 ? 60f : 50f;
    }

    inputHeightValue.setText(heightValue + "cm");
    inputHeightRulerView.setValue(heightValue, 50f, 220f, 0.1f);
    // Each ruler change rewrites the label, which reruns analysis, and updates the heightValue
    // that save reads.
    inputHeightRulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
      @Override
      public void onValueChange(float value) {
        inputHeightValue.setText(value + "cm");
        heightValue = value;
      }
    });

    inputWeightValue.setText(weightValue + "kg");
    inputWeightRulerView.setValue(weightValue, 30f, 150f, 0.1f);
    // Mirrors the height ruler: the label and weightValue follow every change.
    inputWeightRulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
      @Override
      public void onValueChange(float value) {
        inputWeightValue.setText(value + "kg");
        weightValue = value;
      }
    });

    // The label depends on whether a rate is already stored: 0 shows the first-measurement text,
    // and anything else shows the retest text.
    inputRetry.setText(rateValue == 0 ? "开始检测" : "重新检测");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any returning activity result re-enables Next without calling analysis.
    completeuserNext.setEnabled(true);
  }

  @Override
  public void ifCheck() {

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The players exist only if a measurement was started, so each one is released only when it
    // was created.
    if (mediaPlayerBegin != null) mediaPlayerBegin.release();
    if (mediaPlayerEnd != null) mediaPlayerEnd.release();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @OnClick({R.id.completeuser_next, R.id.input_help, R.id.input_retry})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.completeuser_next:
        save();
        break;
      case R.id.input_help:
        ViewUtil.toRateInfo(getContext());
        break;
      case R.id.input_retry:
        // Without a device connection, the user is sent to the device screen instead of the dialog
        // opening.
        if (GlobalValue.isConnected()) {
          dialog = (RateDialog) new DialogFactory().build(DialogFactory.TIME_REMAINING);
          dialog.setTimeCallback(new RateDialog.TimeCallback() {
            // Runs when the dialog's timed measurement finishes. It stores the new rate, and the
            // label update reruns analysis, so a positive rate enables Next; then the end sound
            // plays.
            @Override
            public void complete(short rate) {
              rateValue = rate;
              inputRate.setText(String.valueOf(rate));
              inputRetry.setText(rateValue == 0 ? "开始检测" : "重新检测");
              try {
                playEnd();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          });
          dialog.show(getChildFragmentManager(), "time_remaining");
          try {
            // The start sound plays only after the dialog has been shown.
            playBegin();
          } catch (IOException e) {
            e.printStackTrace();
          }
        } else {
          ViewUtil.toDevice(getContext());
        }
        break;
    }
  }

  /**
   * Creates the player on first use and reuses it afterwards; gender 2 selects the male clip and
   * any other value the female clip. Nothing plays while an earlier playback is still running or
   * while the app is muted.
   */
  private void playBegin() throws IOException {
    if (null == mediaPlayerBegin) {
      mediaPlayerBegin = MediaPlayer.create(getContext(),
          DataManager.getUserDetail().getGender() == 2 ? R.raw.test_begin_male : R.raw.test_begin_female);
    }

    if (!mediaPlayerBegin.isPlaying() && !DataManager.isMute()) {
      mediaPlayerBegin.start();
    }
  }

  /**
   * Follows the same create-once pattern as playBegin, using the end clips.
   */
  private void playEnd() throws IOException {
    if (null == mediaPlayerEnd) {
      mediaPlayerEnd = MediaPlayer.create(getContext(),
          DataManager.getUserDetail().getGender() == 2 ? R.raw.test_end_male : R.raw.test_end_female);
    }

    if (!mediaPlayerEnd.isPlaying() && !DataManager.isMute()) {
      mediaPlayerEnd.start();
    }
  }

  /**
   * Posts the ruler values and the rate, then chains a profile fetch so the locally stored user
   * matches what the server now holds.
   */
  private void save() {
    this.showLoading();

    // Height and weight go through NumberUtil with pattern "#", while the rate is sent as its
    // plain integer string.
    MapUtil.CustomerHashMap map = MapUtil.getInstance()
        .append("height", NumberUtil.format(heightValue, "#"))
        .append("weight", NumberUtil.format(weightValue, "#"))
        .append("heart_rate", String.valueOf(rateValue));

    // Both requests and the HttpFunc mapping run on the io scheduler, and only the final result
    // switches to the main thread. An error in either request or in the mapping skips the rest of
    // the chain and lands in onError.
    HttpMethods.getInstance().mApi.post("users/update", map)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
        }.getType()))
        .flatMap(new Function<ResBase, ObservableSource<ResUser>>() {
          @Override
          public ObservableSource<ResUser> apply(ResBase resBase) throws Exception {
            return HttpMethods.getInstance().mApi.get("users/info", new HashMap<String, String>(0))
                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                }.getType()));
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<ResUser>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(ResUser resUser) {
            CompleteUserView.this.dismissLoading();
            DataManager.updateUser(resUser);
            // Refreshed after the update, so the heart-rate zones use the new resting rate.
            HeartInfo.getInstance().update();
            // The screen closes only after a successful reload, and getActivity can be null if the
            // fragment was detached in the meantime.
            if (getActivity() != null) getActivity().finish();
          }

          @Override
          public void onError(Throwable e) {
            // On failure the loading indicator is cleared and the screen stays open with its
            // values intact.
            CompleteUserView.this.dismissLoading();
            CompleteUserView.this.showError(e);
          }

          @Override
          public void onComplete() {

          }
        });

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onStatusEvent(StatusEvent event) {
    // Ignores events until a rate dialog exists and is showing, so packets that arrive outside a
    // measurement have no effect.
    if (null == event || null == event.getPacket() || null == dialog) return;

    if (null == dialog.getDialog() || !dialog.getDialog().isShowing()) return;

    // A lead value of 1 or a non-positive heart rate aborts the measurement with a toast. The
    // callback is removed before the dialog is dismissed, so this dialog can no longer update
    // rateValue through it.
    if (event.getPacket().getLead() == 1) {
      Toasty.info(getContext(), "心贴未佩戴好，请重新测量").show();
      if (null != dialog) {
        dialog.setTimeCallback(null);
        dialog.dismiss();
      }
    } else if (event.getPacket().getHeartRate() <= 0) {
      Toasty.info(getContext(), "心贴采集信号异常，请重新测量").show();
      if (null != dialog) {
        dialog.setTimeCallback(null);
        dialog.dismiss();
      }
    }
  }

  /**
   * Shared by the height, weight and rate labels; only the after-change hook does anything, and it
   * reruns analysis.
   */
  private class MyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
      CompleteUserView.this.analysis();
    }
  }

}
