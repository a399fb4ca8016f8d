/*
 * Runs the live workout screen: after a three-second countdown it shows heart rate, calories,
 * distance, speed and elapsed time, fed by EventBus events from the heart-rate device, GPS and
 * Bluetooth link. Each status packet picks a heart-rate zone from the HeartInfo thresholds, and
 * the zone sets the background, the button text colour and an LED command sent through
 * BLEConnector. The top zone also repeats a voice warning. The isStart flag gates status and GPS
 * updates, and startTime serves as the record id passed to GlobalValue, GPS and the report. Lazily
 * built CenterDialogs handle stopping, too-short sessions, lead alerts and disconnects, while
 * onDestroyView resets the LED, stops GPS and releases the players.
 */
package com.allefen.infit.mvp.main.sport.voice.sportting;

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
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.data.HeartInfo;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.component.dialog.CenterDialog;
import com.allefen.infit.mvp.component.dialog.DialogFactory;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.mvp.main.sport.SportView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.event.BLEConnectEvent;
import com.allefen.infit.third_lib.event.GPSEvent;
import com.allefen.infit.third_lib.event.StatusEvent;
import com.allefen.infit.third_lib.fastble.connector.BLEConnector;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.NumberUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SportingView extends BaseFragmentView<SportingPresenter> {

    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.sport_rate)
    TextView sportRate;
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

    private static final String TAG = SportView.class.getName();
    private double mTotalCal;
    private ActionbarLMR actionbarTitle;
    private long disConnectedTime;
    private long startTime;

    private ResUser resUser;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayerLead;
    private MediaPlayer mediaPlayerDisconnected;
    private boolean isWarning;//告警
    private long warningBeginTime;//告警开始时间
    private long mLastLeadTime;
    private long playLeadCompleteTime;
    private final int mMax = 4;

    private boolean sportModel;
    private boolean isStart=false;

    /**
     * Packs the flag the fragment reads back in initView under the same key, where true is the
     * default, and later passes on to the sport report.
     */
    public static Bundle createBundle(boolean sportModel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_DATA", sportModel);
        return bundle;
    }

    /**
     * Fixes startTime on the first call and returns that same value afterwards, so one number is
     * the record id and also the start of the 60-second minimum checked in alert1. A startTime of
     * 0 means it has not been set yet.
     */
    private long getDataId() {
        if (0l == startTime) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }

    @Override
    public void ifCheck() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_sporting;
    }

    @Override
    public void initView() {
        resUser = DataManager.getUserDetail();
        // A missing flag counts as true.
        sportModel=getArguments().getBoolean("EXTRA_DATA", true);
        getContext();
        // This is the first getDataId call, so the session start is the moment the view
        // initializes.
        GlobalValue.setId(getDataId());
        GlobalValue.setFlatStart(true);
        // The countdown runs before ButterKnife.bind, but its ticks are delivered through the
        // main-thread scheduler, so the first one runs only after this method returns and the
        // views are bound.
        initMedia();
        ButterKnife.bind(this, getView());
        ViewUtil.startGPS(getContext(), getDataId());
        // Registered here and unregistered in onDestroyView; the three @Subscribe handlers run on
        // the main thread.
        EventBus.getDefault().register(this);
        startSport();
        actionbarTitle = (ActionbarLMR) actionbar.getTypeView();
        // The left action-bar button and the back key both open the stop flow instead of leaving
        // directly; the cast needs the host activity to be a CommonFragmentView.
        actionbarTitle.getmActionbarImMsgLeft0().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert1();
            }
        });
        ((CommonFragmentView) getActivity()).setBackPressCallback(new CommonFragmentView.BackPressCallback() {
            @Override
            public boolean onBackPressed() {
                alert1();
                // Returning true marks the back press as handled, so the activity does not close.
                return true;
            }
        });
        disConnectedTime = 0;
    }

    @Override
    public SportingPresenter createPresenter() {
        return new SportingPresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewUtil.stopGPS(getContext());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Index -1 falls into the default case of ledColorIndex, and an empty command follows, the
        // same pair the stop dialogs send.
        BLEConnector.getConnector().sendCommand(ledColorIndex(-1));
        BLEConnector.getConnector().sendCommand(new byte[]{});
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mediaPlayerLead != null) {
            mediaPlayerLead.release();
        }
        if (mediaPlayerDisconnected != null) {
            mediaPlayerDisconnected.release();
        }
    }

    @OnClick({R.id.sport_gps, R.id.sport_operation})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sport_gps:
                // Nothing happens when no location has been stored yet.
                AMapLocation loc = DataManager.getmLastaMapLocation();
                if (loc != null) {
                    toGaode(loc.getLatitude(), loc.getLongitude());
                }

                break;
            case R.id.sport_operation:
                alert1();
                break;
        }
    }

    private void alert1() {
        // Less than 60 000 ms since getDataId shows the too-short dialog instead of the stop
        // confirmation: 45 s in shows the short dialog, while 61 s shows the confirmation.
        if (1000 * 60 > System.currentTimeMillis() - getDataId()) {
            showTimeShort();
            return;
        }
        CenterDialog build = (CenterDialog) DialogFactory.build(DialogFactory.CENTER_SPORT_CANCEL);
        build.setActionOK(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                build.dismiss();
                // stopSport clears isStart, so status and GPS events that arrive before the
                // activity closes no longer update the views or the LED.
                stopSport();
                isWarning = false;
                actionbarTitle.setTitle("");
                sportRoot.setBackgroundResource(R.drawable.sport_1);
                BLEConnector.getConnector().sendCommand(ledColorIndex(-1));
                BLEConnector.getConnector().sendCommand(new byte[]{});
                ViewUtil.stopGPS(getContext());
                ViewUtil.toSportReportView(getContext(), getDataId(),sportModel);
                getActivity().finish();
            }
        });
        // Flushing pending transactions first makes the fragment manager's state current before
        // show().
        getChildFragmentManager().executePendingTransactions();
        build.show(getChildFragmentManager(), TAG);
    }

    private void startSport() {
        isStart=true;
        sportTotalTime.start();
    }

    private void stopSport() {
        isStart=false;
        sportTotalTime.stop();


    }

    /**
     * Holds the last zone sent to the LED, from 0 (highest) to 5 (lowest). Because -2 matches no
     * zone, the first packet always sends a command, and later packets in an unchanged lower zone
     * return before touching the views.
     */
    private int ledIndex = -2;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(StatusEvent event) {
        if (event == null || event.getPacket() == null) {
            return;
        }
        if(!isStart){
            return;
        }
        // The lead is handled before the zone checks, so the lead dialog follows every packet even
        // when the zone is unchanged.
        lead(event.getPacket().getLead());
        short heartRate = event.getPacket().getHeartRate();
        sportRate.setText(String.valueOf(heartRate));

        // Calories add up in packet units, and both labels divide by 1000 with two decimals: a
        // running total of 12340 shows 12.34.
        mTotalCal += event.getPacket().getCal();

        sportKcal.setText(NumberUtil.format(event.getPacket().getCal() / 1000d, "#0.00"));
        sportTotalKcal.setText(NumberUtil.format(mTotalCal / 1000d, "#0.00"));
        // The thresholds are tested from getStatus4 down to getOther, so the first one the rate
        // reaches picks the zone, and a rate below all of them means zone 5.
        if (heartRate >= HeartInfo.getInstance().getStatus4()) {
            if (!isWarning) {
                isWarning = true;
                // The mark is set only on entering the top zone, not on every packet in it.
                warningBeginTime = System.currentTimeMillis();
            }

            actionbarTitle.setTitle("");
            sportRoot.setBackgroundResource(R.drawable.sport_6);

            // The warning first plays 30 s after entering the zone, then at most every 30 s.
            // Entering at t=0, a packet at t=31 s plays and moves the mark to 31 s, so the next
            // can play after t=61 s.
            if (isWarning && System.currentTimeMillis() - warningBeginTime > 30000L) {
                warningBeginTime = System.currentTimeMillis();
                try {
                    play();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This check comes after the warning logic, so the 30-second timer keeps running while
            // the zone-0 LED command goes out only once per entry.
            if (ledIndex == 0) {
                return;
            }
            ledIndex = 0;
            BLEConnector.getConnector().sendCommand(ledColorIndex(0));
            sportOperation.setTextColor(-240005);
        } else if (heartRate >= HeartInfo.getInstance().getStatus3()) {
            if (ledIndex == 1) {
                return;
            }
            ledIndex = 1;
            // Leaving the top zone clears isWarning, so entering it again restarts the 30-second
            // wait.
            isWarning = false;
            actionbarTitle.setTitle("");
            sportRoot.setBackgroundResource(R.drawable.sport_5);
            BLEConnector.getConnector().sendCommand(ledColorIndex(1));
            sportOperation.setTextColor(-32676);
        } else if (heartRate >= HeartInfo.getInstance().getStatus2()) {
            if (ledIndex == 2) {
                return;
            }
            ledIndex = 2;
            isWarning = false;
            actionbarTitle.setTitle("");
            sportRoot.setBackgroundResource(R.drawable.sport_4);
            BLEConnector.getConnector().sendCommand(ledColorIndex(2));
            sportOperation.setTextColor(-14238799);
        } else if (heartRate >= HeartInfo.getInstance().getStatus1()) {
            if (ledIndex == 3) {
                return;
            }
            ledIndex = 3;
            isWarning = false;
            actionbarTitle.setTitle("");
            sportRoot.setBackgroundResource(R.drawable.sport_3);
            BLEConnector.getConnector().sendCommand(ledColorIndex(3));
            sportOperation.setTextColor(-12737061);
        } else if (heartRate >= HeartInfo.getInstance().getOther()) {
            if (ledIndex == 4) {
                return;
            }
            ledIndex = 4;
            isWarning = false;
            actionbarTitle.setTitle("");
            sportRoot.setBackgroundResource(R.drawable.sport_2);
            BLEConnector.getConnector().sendCommand(ledColorIndex(4));
            sportOperation.setTextColor(-4174599);
        } else {
            if (ledIndex == 5) {
                return;
            }
            ledIndex = 5;
            isWarning = false;
            actionbarTitle.setTitle("");
            sportRoot.setBackgroundResource(R.drawable.sport_1);
            BLEConnector.getConnector().sendCommand(ledColorIndex(5));
            sportOperation.setTextColor(-11451989);
        }

    }

    // Builds the LED command for a heart-rate zone index; any other index selects the default colour.
    private byte[] ledColorIndex(int color) {
        // The five-byte frame is the characters R and #, the colour code from the switch, then 0
        // and 1.
        byte[] comm = new byte[5];
        comm[0] = 'R';
        comm[1] = '#';
        switch (color) {
            case 0:
                comm[2] = 0x1;
                break;
            case 1:
                comm[2] = 0x1a;
                break;
            case 2:
                comm[2] = 0x0c;
                break;
            case 3:
                comm[2] = 0x14;
                break;
            case 4:
                comm[2] = 0x29;
                break;
            case 5:
                comm[2] = 0x2d;
                break;
            default:
                comm[2] = 0x15;
        }
        comm[3] = 0x0;
        comm[4] = 0x1;
        return comm;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGPSEvent(GPSEvent event) {
        if (event == null) {
            return;
        }
        if(!isStart){
            return;
        }
        // Total distance is divided by 1000 with two decimals: 2500 shows 2.50.
        sportTotalLength.setText(NumberUtil.format(event.getTotalDistance() / 1000d, "#0.00"));
        // The delta is halved, multiplied by 3600 and divided by 1000: a delta of 10 shows 18.00.
        sportSpeed.setText(NumberUtil.format((event.getDeltaDistance() / 2d * 3600 / 1000d), "#0.00"));

    }

    private void toGaode(double latitude, double longitude) {

        StringBuilder sb = new StringBuilder();
        sb.append("http://uri.amap.com/marker?position=");
        // The marker position is written longitude first, then latitude.
        sb.append(longitude + "," + latitude);

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(sb.toString());
        intent.setData(content_url);
        startActivity(intent);
    }

    private CenterDialog build;

    private void lead(int lead) {
        // A lead value of 1 plays the lead audio and may show the lead dialog; any other value
        // closes the dialog if it is showing.
        if (1 == lead) {
            playLead();

            // The dialog is built once and reused; both buttons stamp mLastLeadTime, which keeps
            // the dialog hidden for at least 10 s after the user closes it.
            if (build == null) {
                build = (CenterDialog) DialogFactory.build(DialogFactory.LEAD);
                build.setActionOK(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        mLastLeadTime = System.currentTimeMillis();
                        build.dismissAllowingStateLoss();
                    }
                });
                build.setActionCancel(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        mLastLeadTime = System.currentTimeMillis();
                        build.dismissAllowingStateLoss();
                    }
                });
            }
            getChildFragmentManager().executePendingTransactions();
            // mLastLeadTime starts at 0, so the first lead packet shows the dialog. isResumed
            // stops show() from running while the fragment is not in the foreground.
            if (System.currentTimeMillis() - mLastLeadTime >= 10000L && !build.isAdded() && !build.isVisible() && isResumed()) {
                LogUtil.e(TAG, "show lead=" + build.toString() + "," + build.isAdded() + ",isremoving=" + build.isRemoving());
                build.show(getChildFragmentManager(), "lead");
            }
        } else {
            if (build != null && build.isAdded() && build.isVisible()) {
                LogUtil.e(TAG, "show dismiss=" + build.isAdded() + ",isremoving=" + build.isRemoving());
                build.dismissAllowingStateLoss();
            }
        }
    }

    CenterDialog timeShort;

    private void showTimeShort() {

        // The dialog is built once; its OK button ends the session and returns to the main screen
        // without finishing this activity here.
        if (timeShort == null) {
            timeShort = (CenterDialog) DialogFactory.build(DialogFactory.TIMETOOSHORT_SPORT);
            timeShort.setActionOK(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    timeShort.dismiss();
                    stopSport();
                    BLEConnector.getConnector().sendCommand(ledColorIndex(-1));
                    BLEConnector.getConnector().sendCommand(new byte[]{});
                    ViewUtil.stopGPS(getContext());
                    ViewUtil.toMainCleanTop(getContext(),2);
                }
            });
        }

        getChildFragmentManager().executePendingTransactions();
        if (!timeShort.isVisible() && !timeShort.isAdded() && !timeShort.isVisible() && isResumed()) {
            timeShort.show(getChildFragmentManager(), "timetooshort");
        }

    }

    private void play() throws IOException {
        // This resends the zone-0 LED command on every warning attempt, even when the audio then
        // returns early.
        BLEConnector.getConnector().sendCommand(ledColorIndex(0));
        if (mediaPlayer == null) {
            // The player is created on first use, and the gender value 2 picks the male clip.
            mediaPlayer = MediaPlayer.create(getContext(), DataManager.getUserDetail().getGender() == 2 ? R.raw.sport_warning_male : R.raw.sport_warning_female);
        }
        // Mute and an ongoing playback are checked after creation, so a muted session still builds
        // the player.
        if (mediaPlayer.isPlaying() || DataManager.isMute()) {
            return;
        }
        mediaPlayer.start();
    }

    private void playLead() {
        // playLeadCompleteTime is stamped 5 s after the start, so a repeat needs more than 15 s
        // since the last start: starting at t=0, the next start can come after t=15 s.
        if (System.currentTimeMillis() - playLeadCompleteTime > 10000L) {
            if (mediaPlayerLead == null) {
                mediaPlayerLead = MediaPlayer.create(getContext(), DataManager.getUserDetail().getGender() == 2 ? R.raw.lead_male : R.raw.lead_female);
            }
            if (mediaPlayerLead.isPlaying() || DataManager.isMute()) {
                return;
            }
            mediaPlayerLead.start();
            playLeadCompleteTime = System.currentTimeMillis() + 5000;
        }
    }

    private void playDisconnect() {

        if (mediaPlayerDisconnected == null) {
            mediaPlayerDisconnected = MediaPlayer.create(getContext(), DataManager.getUserDetail().getGender() == 2 ? R.raw.disconnect_male : R.raw.disconnect_female);
        }
        if (mediaPlayerDisconnected.isPlaying() || DataManager.isMute()) {
            return;
        }
        mediaPlayerDisconnected.start();
    }

    // Counts down from 3 before revealing the sport panel.
    private void initMedia() {
        // intervalRange emits 0 to 3, one per second, with the first emission immediate, then
        // completes.
        Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // The activity check skips the update once the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                // The emissions 0, 1, 2 and 3 display 3, 2, 1 and 0.
                tipsTimes.setText("" + (4 - aLong - 1));
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                if (getActivity() == null) {
                    return;
                }
                sportRoot.setVisibility(View.VISIBLE);
                tipsTimesGroup.setVisibility(View.GONE);

            }
        }).subscribe();
    }

    CenterDialog bluetoothDisconnect1;
    CenterDialog bluetoothDisconnect2;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectEvent(BLEConnectEvent event) {
        // Unlike status and GPS events, connection events are not gated by isStart.
        if (event == null) {
            return;
        }
        if (event.isConnect()) {
            // A reconnect restarts the one-minute window and closes the first disconnect dialog.
            disConnectedTime = 0;
            if (bluetoothDisconnect1 != null && bluetoothDisconnect1.isAdded()) {
                bluetoothDisconnect1.dismiss();
            }

            LogUtil.e(TAG, "" + disConnectedTime);
        } else {
            // Every disconnect event tries the disconnect audio, which is skipped while it is
            // playing or muted.
            playDisconnect();
            // The minute counts from the first disconnect; failed reconnect attempts post more.
            if (disConnectedTime == 0) {
                disConnectedTime = System.currentTimeMillis();
            }
            LogUtil.e(TAG, "System.currentTimeMillis()=" + System.currentTimeMillis() + "" + disConnectedTime + ",Constants.TIME=60000");
            // The first dialog shows during the first 60 s; a disconnect event 70 s after the
            // first one shows the second dialog.
            if (System.currentTimeMillis() - disConnectedTime < 60000L) {
                showBluetoothDisconnect1();
            } else {
                showBluetoothDisconnect2();
            }

        }
    }

    private void showBluetoothDisconnect1() {
        // Built once; its OK goes to the main screen and does not end the report flow.
        if (bluetoothDisconnect1 == null) {
            bluetoothDisconnect1 = (CenterDialog) DialogFactory.build(DialogFactory.DIACONNECTED_SPORT);
            bluetoothDisconnect1.setActionOK(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    bluetoothDisconnect1.dismiss();
                    ViewUtil.toMainCleanTop(getContext(),2);
                }
            });
        }
        // Flushing first keeps isAdded current, so repeated disconnect events do not stack copies
        // of the dialog.
        getChildFragmentManager().executePendingTransactions();
        if (!bluetoothDisconnect1.isAdded() && !bluetoothDisconnect1.isAdded() && !bluetoothDisconnect1.isVisible() && isResumed()) {
            bluetoothDisconnect1.show(getChildFragmentManager(), "disconnect1");
        }

    }


    private void showBluetoothDisconnect2() {
        if (bluetoothDisconnect2 == null) {
            bluetoothDisconnect2 = new CenterDialog();
            // The title is fixed with the time from DateUtil.getTime("") when the dialog is first
            // built, and later shows reuse it.
            bluetoothDisconnect2.setTitle("心贴蓝牙连接中断超过1分钟，运动有效数据截止" + DateUtil.getTime(""));
            bluetoothDisconnect2.setActionOK(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    bluetoothDisconnect2.dismiss();
                    // OK and Cancel do the same thing: open the report for this session id and
                    // close the activity.
                    ViewUtil.toSportReportView(getContext(), getDataId(),sportModel);
                    getActivity().finish();
                }
            });
            bluetoothDisconnect2.setActionCancel(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    bluetoothDisconnect2.dismiss();
                    ViewUtil.toSportReportView(getContext(), getDataId(),sportModel);
                    getActivity().finish();
                }
            });
        }
        getChildFragmentManager().executePendingTransactions();
        if (!bluetoothDisconnect2.isAdded() && !bluetoothDisconnect2.isVisible() && isResumed()) {
            bluetoothDisconnect2.show(getChildFragmentManager(), "disconnect2");
        }

    }
}
