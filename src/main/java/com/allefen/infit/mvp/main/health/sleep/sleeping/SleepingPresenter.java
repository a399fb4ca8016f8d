/*
 * Runs a sleeping session: a countdown of the length passed in EXTRA_DATA, a running total of how
 * long heart-rate data arrived, and alarms when the heart rate or the lead drops out. initTimer
 * ticks once a second and opens the report or calls back into the view when it ends. handleStatus
 * takes each RealmCommonStatus, updates the shared timestamps, calls notice for the 20-second
 * no-beat alarm and starts leadOrDisconnected for the five-minute disconnect check. Both
 * disconnect dialogs stop the countdown. The choice between them, like finishSleeping, depends on
 * whether one minute of data time was collected.
 */
package com.allefen.infit.mvp.main.health.sleep.sleeping;

import android.media.MediaPlayer;
import android.util.Log;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.component.dialog.CenterDialog;
import com.allefen.infit.mvp.component.dialog.DialogFactory;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.fastble.connector.BLEConnector;
import com.allefen.infit.third_lib.fastble.data.packet.RealmCommonStatus;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.utils.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class SleepingPresenter extends BasePresenter<SleepingView, SleepingModel> {


    private boolean mNoBeat;
    private long mTime;
    /**
     * The countdown subscription. It is disposed when a disconnect dialog appears and in
     * onDestroy.
     */
    private Disposable textTimer;
    /**
     * Wall-clock milliseconds when the current run of zero heart rate began, or -1 while beats
     * arrive or the lead is bad.
     */
    private long mFirstNoBeatTime = -1;

    private CenterDialog timeShort;
    private CenterDialog noRateDialog;
    private MediaPlayer mediaPlayer;
    /**
     * Number of countdown ticks: the whole seconds of EXTRA_DATA plus one, so the
     * remaining-seconds term mMax - tick - 1 reaches 0 on the last tick.
     */
    private int mMax = 0;
    CenterDialog bluetoothDisconnect1, bluetoothDisconnect2;
    /**
     * Five-minute check started at the first bad-lead status. It is disposed when a good-lead
     * status arrives.
     */
    Disposable leadOrDisconnectedSubscribe;
    /**
     * Time of the first bad-lead status in the current run, or -1 after a good one. It keeps
     * leadOrDisconnected from starting more than one timer per run.
     */
    private long mFirstLeadOrDisconnected = -1l;
    private boolean isFirstDisconnected = false;
    /**
     * Stays 0 until getDataId first runs, and from then on it is the session id.
     */
    private long startTime;//开始时间

    //开始有数据的时间
    private long mLastHasDataDTime = -1l;
    /**
     * Each status with a heart rate adds the time since the previous status, when that one had a
     * heart rate too; a status without one, or with a bad lead, starts the count again.
     */
    private long mTotalDataTime;
    private boolean playAudio;


    public SleepingPresenter(SleepingView mView) {
        this.mView = mView;
        mModel = new SleepingModel(this);
    }

    public void setPageId() {
        if (mModel == null) {
            return;
        }
        // getDataId fixes startTime here if it is still unset, so the id stored in GlobalValue
        // matches the one later reports use.
        mModel.setPageId(getDataId());
    }

    /**
     * 睡眠倒计时
     */
    public void initTimer() {
        LogUtil.i(TAG, "睡眠倒计时:");
        if (mView == null) {
            return;
        }
        // The countdown length in milliseconds. The fragment must have arguments here.
        long time = mView.getArguments().getLong("EXTRA_DATA");
        // Example: 90,500 ms gives 90 + 1 = 91 ticks, numbered 0 through 90, one second apart and
        // starting at once.
        mMax = (int) (time / 1000) + 1;
        // intervalRange ticks on RxJava's computation scheduler, so each tick is moved to the main
        // thread before the view is touched.
        textTimer = Flowable.intervalRange(0, mMax, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        LogUtil.i(TAG, "倒计时:" + (mMax - tick));
                        mTime = tick;
                        // -1 是因为tick从0开始
                        String time = DateUtil.getTime("HH:mm:ss", (mMax + -28800 - tick - 1) * 1000);
                        if (mView != null) {
                            mView.setChronometerText(time);
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtil.i(TAG, "生成睡眠报告");
                        if (mView != null) {
                            // A countdown of at least one minute opens the report. A shorter one
                            // calls back into the view's onClick.
                            if (time >= 60 * 1000) {
                                ViewUtil.toHealthReportView(mView.getContext(), getDataId());
                                mView.getActivity().finish();
                            }else{
                                mView.onClick();
                            }
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Sets the session id lazily to the time of the first call, so setPageId and every report
     * share the same id.
     */
    private long getDataId() {
        if (0 == startTime) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }

    public void finishSleeping() {
        if (mView == null) {
            return;
        }
        // Less than one minute of collected data shows the too-short dialog. Otherwise a confirm
        // dialog opens the report and closes the activity.
        if (mTotalDataTime < 60 * 1000) {
            showTimeShort();
        } else {
            final CenterDialog build = (CenterDialog) DialogFactory.build(DialogFactory.CENTER_HEALTH_CANCEL);
            build.setActionOK(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    build.dismiss();
                    ViewUtil.toHealthReportView(mView.getContext(), getDataId());
                    mView.getActivity().finish();
                }
            });
            build.show(mView.getChildFragmentManager(), TAG);
        }

    }

    /**
     * 显示时长较短的dailog
     */
    private void showTimeShort() {
        if (mView == null) {
            return;
        }
        // Built once and reused. Its OK returns to the main screen through toMainCleanTop.
        if (timeShort == null) {
            timeShort = (CenterDialog) DialogFactory.build(DialogFactory.TIMETOOSHORT);
            timeShort.setActionOK(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    timeShort.dismiss();
                    ViewUtil.toMainCleanTop(mView.getContext(), 0);
                }
            });
        }
        // Skipped while already visible or not resumed. This avoids a second copy and a fragment
        // transaction after the state is saved.
        if (!timeShort.isVisible() && mView.isResumed()) {
            timeShort.show(mView.getChildFragmentManager(), "timetooshort");
        }
    }

    /**
     * A lead value of 0 takes the good-contact branch. Any other value counts as a bad lead or a
     * disconnect.
     */
    public void handleStatus(RealmCommonStatus status) {
        if (0 == status.getLead()) {
            // Resetting the marker lets the next bad-lead status start a new five-minute timer.
            mFirstLeadOrDisconnected = -1l;
            //导联正常 清除导联不良的timer Subscribe
            if (null != leadOrDisconnectedSubscribe && !leadOrDisconnectedSubscribe.isDisposed()) {
                leadOrDisconnectedSubscribe.dispose();
            }
            // A rate of 0 or below counts as no beat. Only the first such status of a run sets the
            // start time, so notice measures from the start of the run.
            if (status.getHeartRate() <= 0) {
                mLastHasDataDTime = -1l;
                //记录开始无心跳的时间
                if (-1 == mFirstNoBeatTime) {
                    mFirstNoBeatTime = System.currentTimeMillis();
                    // each stretch without a heartbeat may sound the alarm once more
                    playAudio = true;
                }
            } else {
                //有数据时
                if (-1l == mLastHasDataDTime) {
                    mLastHasDataDTime = System.currentTimeMillis();
                } else {
                    mTotalDataTime += System.currentTimeMillis() - mLastHasDataDTime;
                    mLastHasDataDTime = System.currentTimeMillis();
                }
                //清空无心跳时间
                mFirstNoBeatTime = -1;
            }
            // Runs on every good-lead status, so the alarm fires on the first status arriving more
            // than 20 s into a no-beat run.
            notice();
        } else {
            // A bad lead ends any no-beat run, so the alarm waits until beats drop again with good
            // contact.
            mFirstNoBeatTime = -1;
            mLastHasDataDTime = -1l;
            //中断
            if (-1 == mFirstLeadOrDisconnected) {
                //重置是否是第一次中断的标志
                isFirstDisconnected = false;

                mFirstLeadOrDisconnected = System.currentTimeMillis();
                leadOrDisconnected();
            }

        }
    }

    /**
     * Does nothing unless playAudio is set, which a new stretch without a heartbeat does. The
     * alarm dialog's OK clears it.
     */
    private void play() throws IOException {
        if (!playAudio) {
            return;
        }
        if (mediaPlayer == null) {
            // The player is created once, with the clip picked from the user's gender value, and
            // then reused.
            mediaPlayer = MediaPlayer.create(GlobalValue.getContext(), DataManager.getUserDetail().getGender() == 2 ? R.raw.nobeat_male : R.raw.nobeat_female);
        }
        // A clip already playing, or mute mode, means no new start.
        if (!mediaPlayer.isPlaying() && !DataManager.isMute()) {
            mediaPlayer.start();
        }
    }

    /**
     * 无心跳超过20秒 dialog
     */
    private void notice() {
        if (mView == null) {
            return;
        }
        // Returns when notices are off or no no-beat run is in progress.
        if (!DataManager.isNotice() || -1 == mFirstNoBeatTime) {
            return;
        }
        // Example: with the first zero rate at t = 0, a status at 21 s passes the 20,000 ms check
        // and triggers the LED command, the clip and the dialog. A status at 19 s does nothing.
        if (System.currentTimeMillis() - mFirstNoBeatTime > 20 * 1000) {

            //打开指示灯
            BLEConnector.getConnector().sendCommand(ledColor(true));
            //播放音频
            try {
                play();
            } catch (IOException mE) {
                mE.printStackTrace();
            }

            // Built once. Its OK clears playAudio and sends the same command with b false.
            if (noRateDialog == null) {
                noRateDialog = (CenterDialog) DialogFactory.build(DialogFactory.NORATE);
                noRateDialog.setActionOK(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        noRateDialog.dismiss();
                        playAudio = false;
                        //指示灯关闭
                        BLEConnector.getConnector().sendCommand(ledColor(false));
                    }
                });
            }
            // isAdded also blocks a second show while the first is still being attached.
            if (!noRateDialog.isVisible() && !noRateDialog.isAdded() && mView.isResumed()) {
                noRateDialog.show(mView.getChildFragmentManager(), "norate");
            }

        }
    }


    /**
     * 显示蓝牙连接中断的dialog1
     */
    private void showBluetoothDisconnect1() {
        if (mView == null) {
            return;
        }
        // The two disconnect dialogs exclude each other: this one stays hidden while the other is
        // visible.
        if (null != bluetoothDisconnect2 && bluetoothDisconnect2.isVisible()) {
            return;
        }
        if (bluetoothDisconnect1 == null) {
            // Both buttons do the same thing, returning to the main screen without a report.
            bluetoothDisconnect1 = (CenterDialog) DialogFactory.build(DialogFactory.SLEEP_DISCONNECT);
            bluetoothDisconnect1.setActionOK(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    bluetoothDisconnect1.dismiss();
                    ViewUtil.toMainCleanTop(mView.getContext(), 0);

                }
            });
            bluetoothDisconnect1.setActionCancel(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    bluetoothDisconnect1.dismiss();
                    ViewUtil.toMainCleanTop(mView.getContext(), 0);
                }
            });
        }
        if (!bluetoothDisconnect1.isVisible() && mView.isResumed()) {
            bluetoothDisconnect1.show(mView.getChildFragmentManager(), "disconnect1");
            //弹出了蓝牙dialog就停止记时
            if (null != textTimer && !textTimer.isDisposed()) {
                textTimer.dispose();
            }
        }
    }

    /**
     * 显示蓝牙中断2
     */
    private void showBluetoothDisconnect2() {
        if (mView == null) {
            return;
        }
        // Stays hidden while the first disconnect dialog is visible.
        if (null != bluetoothDisconnect1 && bluetoothDisconnect1.isVisible()) {
            return;
        }
        if (bluetoothDisconnect2 == null) {
            bluetoothDisconnect2 = new CenterDialog();
            // The title holds the clock time at which the dialog is first built, not when it is
            // later shown, because the dialog is reused.
            bluetoothDisconnect2.setTitle("心贴连接中断，报告有效数据截止" + DateUtil.getTime("HH时mm"));
            // Either button opens the report for getDataId and finishes the activity.
            bluetoothDisconnect2.setActionOK(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    bluetoothDisconnect2.dismiss();
                    //生成报告
                    ViewUtil.toHealthReportView(mView.getContext(), getDataId());
                    mView.getActivity().finish();

                }
            });
            bluetoothDisconnect2.setActionCancel(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    bluetoothDisconnect2.dismiss();
                    //生成报告
                    ViewUtil.toHealthReportView(mView.getContext(), getDataId());
                    mView.getActivity().finish();
                }
            });
        }
        if (!bluetoothDisconnect2.isVisible() && mView.isResumed()) {
            bluetoothDisconnect2.show(mView.getChildFragmentManager(), "disconnect2");
            //弹出了蓝牙dialog就停止记时
            if (null != textTimer && !textTimer.isDisposed()) {
                textTimer.dispose();
            }
        }
    }

    /**
     * 信号不良或中断
     */
    private void leadOrDisconnected() {
        Log.e(TAG, "leadOrDisconnected");
        // interval waits 300,000 ms (five minutes) before its first tick and then repeats. A
        // dialog is tried every five minutes until a good-lead status disposes the timer.
        leadOrDisconnectedSubscribe = Flowable.interval(300000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        // With under one minute of data, the dialog leaves without a report.
                        // Otherwise it opens the report.
                        if (mTotalDataTime < 60 * 1000) {
                            showBluetoothDisconnect1();
                        } else {
                            showBluetoothDisconnect2();
                        }
                    }
                }).subscribe();
    }

    /**
     * 睡眠模式统一ledcolor
     */
    private byte[] ledColor(boolean b) {
        // A fixed five-byte command in which only the third byte depends on b. It is sent through
        // BLEConnector from notice and from the alarm dialog's OK.
        byte sendArr[] = new byte[5];
        sendArr[0] = (byte) 0x52;
        sendArr[1] = (byte) 0x23;
        if (b) {
            sendArr[2] = (byte) 0x02;
        } else {
            sendArr[2] = (byte) 0x00;
        }
        sendArr[3] = (byte) 0x00;
        sendArr[4] = (byte) 0x00;
        return sendArr;
    }

    @Override
    public void onDestroy() {

        // Stops the countdown. Dropping the dialog references means any later show attempt builds
        // new dialogs.
        if (null != textTimer && !textTimer.isDisposed()) {
            textTimer.dispose();
        }
        if (null != leadOrDisconnectedSubscribe && !leadOrDisconnectedSubscribe.isDisposed()) {
            leadOrDisconnectedSubscribe.dispose();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        bluetoothDisconnect1 = null;
        bluetoothDisconnect2 = null;

        super.onDestroy();
    }
}
