/*
 * Runs one live workout screen: a four-step countdown, then heart rate, calories, distance and
 * speed shown from bus events, with the heart-rate zone picking the title, background, button text
 * colour and a LED command sent through ActivityUtil. The session id is the start time from
 * getDataId(); GPS, the LED, the report and the error record all use it. A five-minute timer saves
 * an error record for the session, and stopCommand() deletes it before opening the report. Leaving
 * early, losing the link, or ending the workout each go through a CenterDialog whose OK action
 * stops the chronometer, GPS and LED and leaves the screen. Handlers use the default @Subscribe
 * mode, so they run on the posting thread and their view updates need events posted on the main
 * thread.
 */
package com.allefen.infit.movement;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.allefen.infit.R;
import com.allefen.infit.base.BaseActivity;
import com.allefen.infit.base.BaseSimpleFragment;
import com.allefen.infit.common.CenterDialog;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.DialogFactory;
import com.allefen.infit.db.RealmCommonStatus;
import com.allefen.infit.entity.ResUser;
import com.allefen.infit.model.EventBleDisConnected;
import com.allefen.infit.model.EventBleServicesDiscovered;
import com.allefen.infit.model.EventGPS;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.NumberUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SportFragment extends BaseSimpleFragment {
    private static final String TAG = SportFragment.class.getName();
    /**
     * Number of countdown ticks; initMedia() counts down from mMax - 1 and reveals the workout
     * view on the last tick.
     */
    private final int mMax = 4;
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.sport_rate)
    TextView sportRate;

    /**
     * Sum of getCal() over every status event taken while started, in event units; shown divided
     * by 1000.
     */
    private double mTotalCal;

    @BindView(R.id.sport_kcal)
    TextView sportKcal;
    @BindView(R.id.sport_gps)
    ImageView sportGps;
    @BindView(R.id.sport_total_length)
    TextView sportTotalLength;
    @BindView(R.id.sport_total_time)
    Chronometer sportTotalTime;
    @BindView(R.id.sport_speed)
    TextView sportSpeed;
    @BindView(R.id.sport_total_kcal)
    TextView sportTotalKcal;
    @BindView(R.id.sport_operation)
    Button sportOperation;
    @BindView(R.id.tips_times)
    TextView tipsTimes;
    @BindView(R.id.tips_times_group)
    FrameLayout tipsTimesGroup;
    @BindView(R.id.sport_root)
    LinearLayout sportRoot;

    private ResUser resUser;
    private ActionbarLMR actionbarTitle;
    /**
     * Read from the "data" argument (true if absent) and passed on as 0 for true, 1 for false in
     * the error-record calls.
     */
    private boolean sportModel;
    /**
     * True while readings stay at or above getHr_1(); warningBeginTime then marks when the warning
     * sound last played or the warning began.
     */
    private boolean isWarning;
    private long warningBeginTime;
    private MediaPlayer mediaPlayerLead;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayerDisconnected;
    CenterDialog timeShort;
    private CenterDialog build;
    CenterDialog bluetoothDisconnect1;
    CenterDialog bluetoothDisconnect2;
    private long disConnectedTime;
    /**
     * Zero until getDataId() first runs, then the session id for the whole screen.
     */
    private long startTime;
    private boolean isStart = false;
    /**
     * Set 5000 ms ahead of when the lead clip starts, so playLead() waits 15 s from one start to
     * the next.
     */
    private long playLeadCompleteTime;
    /**
     * Holds the five-minute error-record timer so onDestroyView() can cancel it if it has not
     * fired yet.
     */
    Subscription timer;
    /**
     * Time the lead dialog was last closed by either button; lead() waits 10 s after it before
     * showing the dialog again.
     */
    private long mLastLeadTime;

    /**
     * Builds the arguments read in initDataBeforeView(); the boolean goes under the key "data".
     */
    public static Bundle createBundle(boolean isSportModel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", isSportModel);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        resUser = DataManager.getUserDetail();
        sportModel = getArguments().getBoolean("data", true);
        Context context = getContext();
        // Calling getDataId() here fixes the session start time before the BLE id change, GPS
        // start and timers use it.
        ActivityUtil.bleChangeId(context, getDataId());
        initMedia();
        // Fires once after five minutes and saves an error record for this session; stopCommand()
        // deletes it again when the workout ends normally.
        timer = Observable.timer(5, TimeUnit.MINUTES).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                try {
                    DataManager.savaError(getDataId(), sportModel ? 0 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initMedia() {
        // Ticks 0 to 3 one second apart, the first one at once: the text reads 3, 2, 1, 0, and on
        // tick 3 the countdown group is hidden and the workout root is shown.
        Observable.timer(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .take(4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        tipsTimes.setText("" + (mMax - aLong - 1));
                        if (aLong == (mMax - 1)) {
                            sportRoot.setVisibility(View.VISIBLE);
                            tipsTimesGroup.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Lazily sets startTime on first call and returns the same value after that, so every caller
     * shares one session id.
     */
    private long getDataId() {
        if (0 == startTime) startTime = System.currentTimeMillis();
        return startTime;
    }

    @Override
    protected void initView() {
        super.initView();
        // Views must be bound before anything below touches actionbar or sportRoot.
        ButterKnife.bind(this, getView());
        ActivityUtil.startGPS(getContext(), getDataId());
        // Registered after binding so that no event handler runs against unbound views;
        // onDestroyView() unregisters.
        EventBus.getDefault().register(this);
        startSport();
        actionbarTitle = (ActionbarLMR) actionbar.getTypeView();
        actionbarTitle.getmActionbarImMsgLeft0().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeShort();
            }
        });
        ((BaseActivity) getActivity()).setBackPressCallback(new BaseActivity.BackPressCallback() {
            @Override
            public boolean onBackPressed() {
                showTimeShort();
                return true;
            }
        });
        // The 5-minute disconnect check counts from the first disconnect; 0 while linked. It is
        // reset on every BLE services-discovered event.
        disConnectedTime = 0;
        // The mute icon starts from the stored mute flag.
        int res = DataManager.isMute() ? R.drawable.icon_volume_checked : R.drawable.icon_volume_normal;
        final ActionbarLMR actionbarLMR = (ActionbarLMR) actionbar.getTypeView();
        actionbarLMR.getButtonObServable(0, res).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Flips the stored flag and shows the icon for the new state: when it was muted,
                // the normal icon appears.
                boolean isMute = DataManager.isMute();
                DataManager.setMute(!isMute);
                int res = isMute ? R.drawable.icon_volume_normal : R.drawable.icon_volume_checked;
                actionbarLMR.changeButton(0, res);
            }
        });
        // Starts in the resting look and LED until the first heart-rate reading arrives.
        other();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Index -1 takes the default branch of ledColorIndex(), the same command sent on every way
        // out of the screen.
        ActivityUtil.bleLEDCommand(getContext(), ledColorIndex(-1));
        ActivityUtil.stopGPS(getContext());
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) mediaPlayer.release();
        if (mediaPlayerLead != null) mediaPlayerLead.release();
        if (mediaPlayerDisconnected != null) mediaPlayerDisconnected.release();
        // Cancels the pending error-record timer if it has not fired yet.
        if (!timer.isUnsubscribed()) timer.unsubscribe();
    }

    @OnClick({R.id.sport_gps, R.id.sport_operation})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sport_gps:
                // Opens the map only when a last location is known; otherwise the tap does
                // nothing.
                AMapLocation mLastaMapLocation = DataManager.getmLastaMapLocation();
                if (mLastaMapLocation != null) {
                    toGaode(mLastaMapLocation.getLatitude(), mLastaMapLocation.getLongitude());
                }
                break;
            case R.id.sport_operation:
                alert1();
                break;
            default:
                break;
        }
    }

    private void alert1() {
        // Time since the session started: under 300000 ms (five minutes) the too-short dialog is
        // shown instead of the end dialog.
        long deltaTime = System.currentTimeMillis() - getDataId();
        if (300000L > deltaTime) {
            showTimeShort();
        } else {
            final CenterDialog build = (CenterDialog) DialogFactory.build(DialogFactory.CENTER_SPORT_CANCEL);
            build.setActionOK(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    build.dismiss();
                    stopSport();
                    isWarning = false;
                    actionbarTitle.setTitle("运动准备中");
                    sportRoot.setBackgroundResource(R.drawable.sport_1);
                    stopCommand();
                }
            });
            // Runs pending fragment transactions first so a dialog added just before is counted by
            // the fragment manager.
            getChildFragmentManager().executePendingTransactions();
            build.show(getChildFragmentManager(), TAG);
        }
    }

    private void stopCommand() {
        ActivityUtil.bleLEDCommand(getContext(), ledColorIndex(-1));
        ActivityUtil.stopGPS(getContext());
        // Opens the report for this session id, then drops the error record saved by the
        // five-minute timer and closes the activity.
        ActivityUtil.toSportReport(getContext(), getDataId(), sportModel);
        try {
            DataManager.deleteError(getDataId(),sportModel?0:1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getActivity().finish();
    }

    private void startSport() {
        isStart = true;
        sportTotalTime.start();
    }

    private void stopSport() {
        isStart = false;
        sportTotalTime.stop();
    }

    @Subscribe
    public void onEventMainThread(RealmCommonStatus realmCommonStatus) {
        // Readings are ignored once stopSport() has cleared isStart, so the display freezes while
        // an end dialog is open.
        if (realmCommonStatus != null && isStart) {
            lead(realmCommonStatus.getLead());
            int rate = realmCommonStatus.getHeartRate();
            sportRate.setText(String.valueOf(rate));
            // getCal() is added as a per-reading amount: readings of 1200 and 800 give a total of
            // 2000, shown as 2.00.
            mTotalCal += (realmCommonStatus.getCal());
            sportKcal.setText(NumberUtil.format(realmCommonStatus.getCal() / 1000.0, "#0.00"));
            sportTotalKcal.setText(NumberUtil.format(mTotalCal / 1000.0, "#0.00"));
            LogUtil.e(TAG, "rate=" + rate);
            LogUtil.e(TAG, "rate:" + rate + ",hr1:" + resUser.getHr_1() + ",hr2:" + resUser.getHr_2() + ",hr3:" + resUser.getHr_3() + ",hr4:" + resUser.getHr_4() + ",hr5:" + resUser.getHr_5());
            LogUtil.e(TAG,(rate > resUser.getHr_1()) + ","+(rate > resUser.getHr_2()) + ","+(rate > resUser.getHr_3()) + ","+(rate > resUser.getHr_4()) + ","+(rate > resUser.getHr_5()) + ",");
            // Zones are tested from getHr_1() down and the first threshold the rate reaches wins;
            // for example hr_1 = 170 and hr_2 = 150 put a rate of 160 in the second zone.
            if (rate >= resUser.getHr_1()) {
                if (!isWarning) {
                    isWarning = true;
                    // The first reading in the warning zone only starts the clock; the sound plays
                    // once the zone has held for more than 30 s, and then every 30 s after that.
                    warningBeginTime = System.currentTimeMillis();
                }
                actionbarTitle.setTitle("无氧警告");
                sportRoot.setBackgroundResource(R.drawable.sport_6);
                if (isWarning && (System.currentTimeMillis() - warningBeginTime) > 1000 * 30) {
                    warningBeginTime = System.currentTimeMillis();
                    try {
                        play();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Sent on every warning reading, whether or not the sound played.
                ActivityUtil.bleLEDCommand(getContext(), ledColorIndex(0));
                sportOperation.setTextColor(0xfffc567b);
                return;
            }
            // Each lower zone clears isWarning, so a later rise above getHr_1() waits another 30 s
            // before the sound plays.
            if (rate >= resUser.getHr_2()) {
                isWarning = false;
                actionbarTitle.setTitle("肌肉强化");
                sportRoot.setBackgroundResource(R.drawable.sport_5);
                ActivityUtil.bleLEDCommand(getContext(), ledColorIndex(1));
                sportOperation.setTextColor(0xffff805c);
                return;
            }
            if (rate >= resUser.getHr_3()) {
                isWarning = false;
                actionbarTitle.setTitle("心肺强化");
                sportRoot.setBackgroundResource(R.drawable.sport_4);
                ActivityUtil.bleLEDCommand(getContext(), ledColorIndex(2));
                sportOperation.setTextColor(0xff26bbb1);
                return;
            }
            if (rate >= resUser.getHr_4()) {
                isWarning = false;
                actionbarTitle.setTitle("脂肪燃烧");
                sportRoot.setBackgroundResource(R.drawable.sport_3);
                ActivityUtil.bleLEDCommand(getContext(), ledColorIndex(3));
                sportOperation.setTextColor(0xff3da5db);
                return;
            }
            if (rate >= resUser.getHr_5()) {
                isWarning = false;
                actionbarTitle.setTitle("运动热身");
                sportRoot.setBackgroundResource(R.drawable.sport_2);
                ActivityUtil.bleLEDCommand(getContext(), ledColorIndex(4));
                sportOperation.setTextColor(0xffc04cf9);
                return;
            }
            // Below every threshold the screen falls back to the resting look.
            other();
        }
    }

    private void other() {
        isWarning = false;
        actionbarTitle.setTitle("运动准备中");
        sportRoot.setBackgroundResource(R.drawable.sport_1);
        ActivityUtil.bleLEDCommand(getContext(), ledColorIndex(5));
        sportOperation.setTextColor(0xff5141ab);
    }

    /**
     * Builds the five-byte LED command: only byte 2 changes, indexes 0 to 5 match the zone
     * branches above, and any other index, such as -1, leaves it 0x00.
     */
    private byte[] ledColorIndex(int index) {
        byte[] cmd = new byte[5];
        cmd[0] = 0x52;
        cmd[1] = 0x23;
        switch (index) {
            case 0:
                cmd[2] = 0x01;
                break;
            case 1:
                cmd[2] = 0x1a;
                break;
            case 2:
                cmd[2] = 0x0c;
                break;
            case 3:
                cmd[2] = 0x14;
                break;
            case 4:
                cmd[2] = 0x29;
                break;
            case 5:
                cmd[2] = 0x2d;
                break;
            default:
                cmd[2] = 0x00;
                break;
        }
        cmd[3] = 0x00;
        cmd[4] = 0x00;
        return cmd;
    }

    @Subscribe
    public void onEventMainThread(EventGPS eventGPS) {
        if (eventGPS != null && isStart) {
            sportTotalLength.setText(NumberUtil.format(eventGPS.getTotalDistance() / 1000.0, "#0.00"));
            // Treats getDeltaDistance() as the distance covered in 5 s and scales it by 3600/1000,
            // so a delta of 10 shows 10/5*3600/1000 = 7.20.
            sportSpeed.setText(NumberUtil.format(eventGPS.getDeltaDistance() / 5.0 * 3600.0 / 1000.0, "#0.00"));
        }
    }

    private void toGaode(double lat, double lon) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The map marker takes longitude before latitude, so the arguments are swapped from this
        // method's order.
        intent.setData(Uri.parse("http://uri.amap.com/marker?position=" + lon + "," + lat));
        startActivity(intent);
    }

    /**
     * A lead value of 1 plays the lead clip and shows the lead dialog; any other value closes that
     * dialog if it is on screen.
     */
    private void lead(int lead) {
        if (1 == lead) {
            playLead();
            if (build == null) {
                // Built once and reused; both buttons only record the close time and dismiss.
                build = (CenterDialog) DialogFactory.build(DialogFactory.LEAD);
                build.setActionOK(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mLastLeadTime = System.currentTimeMillis();
                        build.dismissAllowingStateLoss();
                    }
                });
                build.setActionCancel(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mLastLeadTime = System.currentTimeMillis();
                        build.dismissAllowingStateLoss();
                    }
                });
            }
            getChildFragmentManager().executePendingTransactions();
            // Shows only 10 s or more after the last close, when the dialog is not already added
            // and the fragment is resumed, so the dialog never stacks or shows during state
            // saving.
            if (System.currentTimeMillis() - mLastLeadTime >= 10000 && !build.isAdded() && !build.isVisible() && isResumed()) {
                LogUtil.e(TAG, "show lead=" + build.toString() + "," + build.isAdded() + ",isremoving=" + build.isRemoving());
                build.show(getChildFragmentManager(), "lead");
            }
        } else {
            if (null != build && build.isAdded() && build.isVisible()) {
                LogUtil.e(TAG, "show dismiss=" + build.isAdded() + ",isremoving=" + build.isRemoving());
                build.dismissAllowingStateLoss();
            }
        }

    }

    /**
     * Reused by the back key, the left actionbar icon and alert1(); OK stops the session and
     * returns to the main screen without a report.
     */
    private void showTimeShort() {
        if (null == timeShort) {
            timeShort = (CenterDialog) DialogFactory.build(DialogFactory.TIMETOOSHORT_SPORT);
            timeShort.setActionOK(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    timeShort.dismiss();
                    stopSport();
                    ActivityUtil.bleLEDCommand(getContext(), ledColorIndex(-1));
                    ActivityUtil.stopGPS(getContext());
                    ActivityUtil.toMainCleanTop(getContext(), 0);
                }
            });
        }
        getChildFragmentManager().executePendingTransactions();
        // Shows only when not already added and while resumed, so repeated back presses do not
        // open a second copy.
        if (!timeShort.isVisible() && !timeShort.isAdded() && !timeShort.isVisible() && isResumed()) {
            timeShort.show(getChildFragmentManager(), "timetooshort");
        }
    }

    /**
     * Resends the warning LED command and plays the warning clip unless muted or already playing.
     */
    private void play() throws IOException {
        ActivityUtil.bleLEDCommand(getContext(), ledColorIndex(0));
        if (mediaPlayer == null) {
            // The player is created on first use; gender value 2 picks the _male clip and any
            // other value the _female one.
            mediaPlayer = MediaPlayer.create(getContext(), DataManager.getUserDetail().getGender() == 2 ? R.raw.sport_warning_male : R.raw.sport_warning_female);
        }
        if (!mediaPlayer.isPlaying() && !DataManager.isMute()) {
            mediaPlayer.start();
        }
    }

    private void playLead() {
        // With playLeadCompleteTime set 5000 ms ahead, a clip started at t = 0 allows the next
        // start only after t = 15000.
        if (System.currentTimeMillis() - playLeadCompleteTime > 10000) {
            if (mediaPlayerLead == null) {
                mediaPlayerLead = MediaPlayer.create(getContext(), DataManager.getUserDetail().getGender() == 2 ? R.raw.lead_male : R.raw.lead_female);
            }
            if (!mediaPlayerLead.isPlaying() && !DataManager.isMute()) {
                mediaPlayerLead.start();
                playLeadCompleteTime = System.currentTimeMillis() + 5000;
            }
        }
    }

    /**
     * Plays the disconnect clip on each disconnect event unless muted or already playing.
     */
    private void playDisconnect() {
        if (mediaPlayerDisconnected == null) {
            mediaPlayerDisconnected = MediaPlayer.create(getContext(), DataManager.getUserDetail().getGender() == 2 ? R.raw.disconnect_male : R.raw.disconnect_female);
        }
        if (!mediaPlayerDisconnected.isPlaying() && !DataManager.isMute()) {
            mediaPlayerDisconnected.start();
        }
    }

    @Subscribe
    public void onEventMainThread(EventBleDisConnected eventBleDisConnected) {
        if (eventBleDisConnected != null) {
            playDisconnect();
            // Only the first disconnect sets the time, so later events measure from it.
            if (disConnectedTime == 0) {
                disConnectedTime = System.currentTimeMillis();
            }
            LogUtil.e(TAG, "System.currentTimeMillis()=" + System.currentTimeMillis() + ",disTime=" + disConnectedTime + ",Constants.TIME=300000");
            // Within 300000 ms of the first disconnect, the user may leave. After that, the
            // session's data is cut off at the current time and the session must end.
            if (System.currentTimeMillis() - disConnectedTime < 300000L) {
                showBluetoothDisconnect1();
            } else {
                showBluetoothDisconnect2();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventBleServicesDiscovered eventBleServicesDiscovered) {
        if (eventBleServicesDiscovered != null) {
            // A new connection clears the disconnect time and closes the first disconnect dialog;
            // the second one stays open.
            disConnectedTime = 0;
            if (bluetoothDisconnect1 != null && bluetoothDisconnect1.isAdded()) {
                bluetoothDisconnect1.dismiss();
            }
            LogUtil.e(TAG, "disTime=" + disConnectedTime);
        }
    }

    /**
     * Built once; OK returns to the main screen without stopping the session here.
     */
    private void showBluetoothDisconnect1() {
        if (null == bluetoothDisconnect1) {
            bluetoothDisconnect1 = (CenterDialog) DialogFactory.build(DialogFactory.DIACONNECTED_SPORT);
            bluetoothDisconnect1.setActionOK(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    bluetoothDisconnect1.dismiss();
                    ActivityUtil.toMainCleanTop(getContext(), 0);
                }
            });
        }
        getChildFragmentManager().executePendingTransactions();
        if (!bluetoothDisconnect1.isAdded() && !bluetoothDisconnect1.isAdded() && !bluetoothDisconnect1.isVisible() && isResumed()) {
            bluetoothDisconnect1.show(getChildFragmentManager(), "disconnect1");
        }
    }

    /**
     * The title takes the clock time (HH时mm) when the dialog is first built, and later shows reuse
     * that title.
     */
    private void showBluetoothDisconnect2() {
        if (null == bluetoothDisconnect2) {
            bluetoothDisconnect2 = new CenterDialog();
            bluetoothDisconnect2.setTitle("心贴蓝牙连接中断超过5分钟，运动有效数据截止" + DateUtil.getTime("HH时mm"));
            bluetoothDisconnect2.setActionOK(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    bluetoothDisconnect2.dismiss();
                    // Both buttons end the session the same way, through stopCommand(), and open
                    // the report.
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
        getChildFragmentManager().executePendingTransactions();
        if (!bluetoothDisconnect2.isAdded() && !bluetoothDisconnect2.isVisible() && isResumed()) {
            bluetoothDisconnect2.show(getChildFragmentManager(), "disconnect2");
        }
    }
}
