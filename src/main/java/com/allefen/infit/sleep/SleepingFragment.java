/*
 * Runs a sleep-monitoring session screen. A one-second countdown shows the time left from the
 * duration passed in the arguments, while heart-rate status events from the event bus add up how
 * long valid readings have arrived. At the end, that total decides, against 5 minutes, whether
 * finishing leads to a health report or to a too-short dialog. A lead-off or a Bluetooth loss
 * starts a 5-minute timer that ends in one of two interruption dialogs unless the signal returns
 * first. More than 20 seconds without a beat can trigger an LED command, audio and an alert. The
 * session id is the start time in milliseconds, fixed by the first getDataId call.
 */
package com.allefen.infit.sleep;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseActivity;
import com.allefen.infit.common.BatteryFragment;
import com.allefen.infit.common.BluetoothReceiceFragment;
import com.allefen.infit.common.CenterDialog;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.DialogFactory;
import com.allefen.infit.db.RealmCommonStatus;
import com.allefen.infit.model.EventBleDisConnected;
import com.allefen.infit.model.EventBleServicesDiscovered;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 睡眠界面
 */

public class SleepingFragment extends BluetoothReceiceFragment {
  private static final String TAG = SleepingFragment.class.getName();

  @BindView(R.id.actionbar)
  Actionbar actionbar;
  @BindView(R.id.chronometer)
  TextView chronometer;
  @BindView(R.id.sleep_root)
  LinearLayout sleepRoot;
  @BindView(R.id.sleeping_finish)
  Button sleepingFinish;
  /**
   * Session id in epoch milliseconds; zero means not yet assigned, and getDataId fills it on first
   * use.
   */
  private long startTime;
  private CenterDialog noRateDialog;
  /**
   * Number of countdown ticks: one per whole second of the requested duration, plus one.
   */
  private int mMax = 0;
  private boolean playAudio;
  private long mTime;
  private MediaPlayer mediaPlayer;
  /**
   * Start of the current run of zero heart-rate readings, or -1 when the last reading had a beat
   * or the run was reset.
   */
  private long mFirstNoBeatTime = -1;
  private ActionbarLMR actionbarLMR;
  /**
   * -1 when no interruption timer is pending; it is reset when a lead value of 0 arrives.
   */
  private long mFirstLeadOrDisconnected = -1;//第一次脱扣的情况
  /**
   * True when the pending interruption began with a Bluetooth disconnect, so rediscovering
   * services may cancel it; false when it began with a lead-off.
   */
  private boolean isFirstDisconnected = false;
  Subscription leadOrDisconnectedSubscribe;
  /**
   * Time of the last reading with a positive heart rate, or -1 after a zero reading or a lead-off,
   * so such gaps are not counted.
   */
  private long mLastHasDataDTime = -1;
  /**
   * Accumulated milliseconds of valid readings; 300000 (5 minutes) is the threshold for producing
   * a report.
   */
  private long mTotalDataTime;
  CenterDialog bluetoothDisconnect1;
  CenterDialog bluetoothDisconnect2;
  Subscription textTimer;
  private boolean mNoBeat;
  Subscription subscribe;
  Subscription timer;
  CenterDialog timeShort;

  /**
   * Packs the planned sleep duration in milliseconds under the key that initView reads back.
   */
  public static Bundle createBundle(long sleepDutation) {
    Bundle bundle = new Bundle();
    bundle.putLong("data", sleepDutation);
    return bundle;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_sleeping;
  }

  @Override
  protected void initDataBeforeView() {
    super.initDataBeforeView();
    // This first getDataId call fixes the session id to the current time, and that id is passed to
    // the device.
    ActivityUtil.bleChangeId(getContext(), getDataId());
    // If the session is still open after 5 minutes, an error record with code 2 is saved under
    // this id; stopCommand deletes it again.
    timer = Observable.timer(5, TimeUnit.MINUTES)
        .subscribe(new Action1<Long>() {
          @Override
          public void call(Long aLong) {
            try {
              DataManager.savaError(getDataId(), 2);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        });
  }

  @Override
  protected void initView() {
    super.initView();
    ButterKnife.bind(this, getView());
    actionbarLMR = (ActionbarLMR) actionbar.getTypeView();
    final long time = getArguments().getLong("data");
    // For example, 7200000 ms gives 7201 ticks, numbered 0 through 7200, so the last tick lands
    // when the duration has elapsed.
    mMax = (int) (time / 1000) + 1;

    textTimer = Observable.timer(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .take(mMax)
        .observeOn(AndroidSchedulers.mainThread())
        .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribe(new Action1<Long>() {
          @Override
          public void call(Long aLong) {
            // On the last tick, planned durations of at least 5 minutes go straight to the report;
            // shorter ones take the finish-button path, which checks the valid-data time.
            if (mMax == aLong + 1) {
              if (time >= 5 * 60 * 1000) {
                stopCommand();
              } else {
                onClick();
              }

            }
            mTime = aLong;
            // Seconds remaining, mMax - aLong - 1, shifted by -28800 before formatting; with 7201
            // ticks this is 7200 at the first tick and 0 at the last.
            long fruit = mMax + (-28800) - aLong - 1;
            String timer = DateUtil.getTime("HH:mm:ss", fruit * 1000);
            chronometer.setText(timer);
          }
        });
    ((ActionbarLMR) actionbar.getTypeView()).getmActionbarImMsgLeft0().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SleepingFragment.this.onClick();
      }
    });

    ((BaseActivity) getActivity()).setBackPressCallback(new BaseActivity.BackPressCallback() {
      @Override
      public boolean onBackPressed() {
        SleepingFragment.this.onClick();
        return true;
      }
    });
    ((BatteryFragment) getChildFragmentManager().findFragmentById(R.id.battery_fragment)).setTheme(1);
  }

  /**
   * Opens the report for this session, removes the error record saved by the 5-minute timer, then
   * closes the activity.
   */
  private void stopCommand() {
    ActivityUtil.toHealthReport(getContext(), getDataId());
    try {
      DataManager.deleteError(getDataId(),2);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    getActivity().finish();
  }

  @OnClick(R.id.sleeping_finish)
  public void onClick() {
    // Under 5 minutes of valid data no report is offered; otherwise the user must confirm before
    // stopCommand runs.
    if (mTotalDataTime < 300000) {
      showTimeShort();
    } else {
      final CenterDialog build = (CenterDialog) DialogFactory.build(DialogFactory.CENTER_HEALTH_CANCEL);
      build.setActionOK(new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
          build.dismiss();
          stopCommand();
        }
      });
      build.show(getChildFragmentManager(), TAG);
    }

  }

  @Subscribe
  public void onEventMainThread(RealmCommonStatus data) {
    if (null != data) {
      // With lead 0 the pending interruption timer is cancelled and the heart rate is examined;
      // any other lead value resets both runs and may start a timer.
      if (data.getLead() == 0) {
        mFirstLeadOrDisconnected = -1;
        if (null != leadOrDisconnectedSubscribe && !leadOrDisconnectedSubscribe.isUnsubscribed()) {
          leadOrDisconnectedSubscribe.unsubscribe();
        }
        int mHeartRate = data.getHeartRate();
        if (mHeartRate <= 0) {//无数据
          mLastHasDataDTime = -1;
          if (-1 == mFirstNoBeatTime) {
            mFirstNoBeatTime = System.currentTimeMillis();
          }
        } else {//有数据
          //计算有效的数据时长
          if (-1 == mLastHasDataDTime) {//原始
            mLastHasDataDTime = System.currentTimeMillis();
          } else {
            // Only the time between two consecutive beat readings counts: readings at 0, 1000 and
            // 2500 ms add 1000, then 1500, for a total of 2500.
            long extraTime = System.currentTimeMillis() - mLastHasDataDTime;
            mTotalDataTime = mTotalDataTime + extraTime;
            mLastHasDataDTime = System.currentTimeMillis();
          }
          mFirstNoBeatTime = -1;

        }
        // Runs for every lead-0 reading, so the no-beat alert is re-checked on each event.
        notice();
      } else {
        mFirstNoBeatTime = -1;
        mLastHasDataDTime = -1;
        // Only the first lead-off of an interruption starts the timer; later lead-off events leave
        // it running.
        if (-1 == mFirstLeadOrDisconnected) {
          isFirstDisconnected= false;
          mFirstLeadOrDisconnected = System.currentTimeMillis();
          leadOrDisconnected();
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    String currentDevice = DataManager.getCurrentDevice();
    changeConnectedUI(!TextUtils.isEmpty(currentDevice));
  }

  /**
   * A Bluetooth disconnect starts the interruption timer unless one is already pending, and it
   * clears the start of the no-beat run.
   */
  @Override
  @Subscribe
  public void onEventMainThread(EventBleDisConnected event) {
    super.onEventMainThread(event);
    if (null != event) {
      if (-1 == mFirstLeadOrDisconnected) {
        isFirstDisconnected = true;
        mFirstLeadOrDisconnected = System.currentTimeMillis();
        leadOrDisconnected();
      }
      mFirstNoBeatTime = -1;
    }
  }

  @Subscribe
  @Override
  public void onEventMainThread(EventBleServicesDiscovered event) {
    super.onEventMainThread(event);
    if (null != event) {
      // Reconnecting cancels the timer only when the interruption began as a disconnect; a pending
      // lead-off waits for a lead-0 reading.
      if (isFirstDisconnected) {
        mFirstLeadOrDisconnected = -1;
        if (null != leadOrDisconnectedSubscribe && !leadOrDisconnectedSubscribe.isUnsubscribed()) {
          leadOrDisconnectedSubscribe.unsubscribe();
        }
      }
      if (null != subscribe && !subscribe.isUnsubscribed()) {
        subscribe.unsubscribe();
      }
    }

  }

  /**
   * Schedules one main-thread callback 5 minutes after the interruption began; which dialog
   * appears depends on the valid data gathered by then, and errors are ignored.
   */
  private void leadOrDisconnected() {
    Log.e(TAG, "leadOrDisconnected");
    leadOrDisconnectedSubscribe = Observable.timer(5 * 60 * 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .take(1)
        .subscribe(new Action1<Long>() {
          @Override
          public void call(Long aLong) {
            if (mTotalDataTime < 300000) {
              showBluetoothDisconnect1();
            } else {
              showBluetoothDisconnect2();
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {

          }
        });
  }


  @Override
  protected void changeConnectedUI(boolean isConnected) {
    // The connection icon is set anew on each call; tapping it opens toWeidian when no device is
    // connected, otherwise toDevice.
    actionbarLMR.getButtonObServable(1, isConnected ? R.drawable.icon_connected_checked : R.drawable.icon_connected_normal).subscribe(new Action1<Void>() {
      @Override
      public void call(Void aVoid) {
        if (!DataManager.isDeviceConnected()) {
          ActivityUtil.toWeidian(getContext());
        } else {
          ActivityUtil.toDevice(getContext());
        }
      }
    });
  }

  private void showBluetoothDisconnect1() {
    // The two interruption dialogs exclude each other; this one is built once and reused.
    if (bluetoothDisconnect2 == null || !bluetoothDisconnect2.isVisible()) {
      if (null == bluetoothDisconnect1) {
        bluetoothDisconnect1 = (CenterDialog) DialogFactory.build(DialogFactory.SLEEP_DISCONNECT);
        bluetoothDisconnect1.setActionOK(new Action1<Void>() {
          @Override
          public void call(Void aVoid) {
            bluetoothDisconnect1.dismiss();
            ActivityUtil.toMainCleanTop(getContext(), 2);
          }
        });
        bluetoothDisconnect1.setActionCancel(new Action1<Void>() {
          @Override
          public void call(Void aVoid) {
            bluetoothDisconnect1.dismiss();
            ActivityUtil.toMainCleanTop(getContext(), 2);
          }
        });
      }
      // The dialog shows only while the fragment is resumed; once it is shown the countdown stops,
      // so the session cannot also end by timeout.
      if (!bluetoothDisconnect1.isVisible() && isResumed()) {
        bluetoothDisconnect1.show(getChildFragmentManager(), "disconnect1");
        if (textTimer != null && !textTimer.isUnsubscribed()) {
          textTimer.unsubscribe();
        }
      }
    }

  }

  private void showBluetoothDisconnect2() {
    if (bluetoothDisconnect1 == null || !bluetoothDisconnect1.isVisible()) {
      if (null == bluetoothDisconnect2) {
        bluetoothDisconnect2 = new CenterDialog();
        // The title carries the time formatted by DateUtil when the dialog is first built, not
        // when it is shown.
        bluetoothDisconnect2.setTitle("心贴连接中断，报告有效数据截止" + DateUtil.getTime("HH时mm"));
        // Both buttons end with a report, since this path is taken only with at least 5 minutes of
        // valid data.
        bluetoothDisconnect2.setActionOK(new Action1<Void>() {
          @Override
          public void call(Void aVoid) {
            bluetoothDisconnect2.dismiss();
            stopCommand();
          }
        });
        bluetoothDisconnect2.setActionCancel(new Action1<Void>() {
          @Override
          public void call(Void aVoid) {
            bluetoothDisconnect2.dismiss();
            stopCommand();
          }
        });
      }
      if (!bluetoothDisconnect2.isVisible() && isResumed()) {
        bluetoothDisconnect2.show(getChildFragmentManager(), "disconnect2");
        if (textTimer != null && !textTimer.isUnsubscribed()) {
          textTimer.unsubscribe();
        }
      }
    }

  }


  private void showTimeShort() {
    if (null == timeShort) {
      timeShort = (CenterDialog) DialogFactory.build(DialogFactory.TIMETOOSHORT);
      timeShort.setActionOK(new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
          timeShort.dismiss();
          ActivityUtil.toMainCleanTop(getContext(), 2);
        }
      });
    }
    if (!timeShort.isVisible() && isResumed()) {
      timeShort.show(getChildFragmentManager(), "timetooshort");
    }

  }

  /**
   * Returns the same id for the whole session; the first call, in initDataBeforeView, sets it.
   */
  private long getDataId() {
    if (0 == startTime) {
      startTime = System.currentTimeMillis();
    }
    return startTime;
  }

  private void play() throws IOException {
    // Nothing plays unless playAudio is set, and dismissing the no-rate dialog clears it. Gender
    // value 2 picks the male clip; the player is created once and not restarted while playing or
    // when muted.
    if (playAudio) {
      if (null == mediaPlayer) {
        mediaPlayer = MediaPlayer.create(getContext(), DataManager.getUserDetail().getGender() == 2 ? R.raw.nobeat_male : R.raw.nobeat_female);
      }
      if (!mediaPlayer.isPlaying() && !DataManager.isMute()) {
        mediaPlayer.start();
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the player and stops both timers so that neither fires after the view is gone.
    if (null != mediaPlayer) {
      mediaPlayer.release();
    }
    if (textTimer != null && !textTimer.isUnsubscribed()) {
      textTimer.unsubscribe();
    }
    if (!timer.isUnsubscribed()) {
      timer.unsubscribe();
    }
  }

  private void notice() {
    if (DataManager.isNotice()) {
      // Fires once the run of zero readings exceeds 20000 ms: for a run starting at 0, a reading
      // at 21000 triggers it, and every later zero reading repeats the LED command and audio
      // check.
      if (-1 != mFirstNoBeatTime && (System.currentTimeMillis() - mFirstNoBeatTime) > 20000) {
        ActivityUtil.bleLEDCommand(getContext(), ledColor(true));
        try {
          play();
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (null == noRateDialog) {
          noRateDialog = (CenterDialog) DialogFactory.build(DialogFactory.NORATE);
          noRateDialog.setActionOK(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
              noRateDialog.dismiss();
              playAudio = false;
              ActivityUtil.bleLEDCommand(getContext(), ledColor(false));
            }
          });
        }
        // Checking isAdded as well as isVisible keeps a show already in progress from being
        // repeated.
        if (!noRateDialog.isVisible() && !noRateDialog.isAdded() && isResumed()) {
          noRateDialog.show(getChildFragmentManager(), "norate");
        }

      }
    }

  }

  /**
   * Builds the five-byte LED command; only the third byte varies, 0x2 when the alert is on and 0
   * when it is cleared.
   */
  private byte[] ledColor(boolean b) {
    byte[] bytes = new byte[5];
    bytes[0] = 'R';
    bytes[1] = 0x23;
    if (b) {
      bytes[2] = 0x2;
    } else {
      bytes[2] = 0;
    }
    bytes[3] = 0x0;
    bytes[4] = 0x0;
    return bytes;
  }

}
