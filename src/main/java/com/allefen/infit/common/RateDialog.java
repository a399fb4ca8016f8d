/*
 * Runs a 60-second heart-rate measurement in a centered dialog. A one-second timer counts down on
 * screen while RealmCommonStatus events from EventBus are collected. On the final tick the
 * collected readings are averaged, handed to the TimeCallback, and the dialog dismisses itself.
 * onCreateView registers with EventBus, binds the countdown view and starts the timer;
 * onDestroyView unregisters and stops the timer.
 */
package com.allefen.infit.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseDialog;
import com.allefen.infit.db.RealmCommonStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RateDialog extends BaseDialog {

    /**
     * Receives the average on the final tick; when null, the result is dropped but the dialog
     * still dismisses.
     */
    private TimeCallback timeCallback;

    Unbinder unbinder;

    /**
     * Implemented by the caller to receive the measured average, which arrives on the tick that
     * ends the countdown, right before the dialog dismisses.
     */
    public interface TimeCallback {
        void complete(short heartRate);
    }

    @BindView(R.id.time_remaining)
    TextView timeRemaining;

    /**
     * Number of timer values taken: ticks 0 through 60, so the countdown shows 60 down to 0.
     */
    private final int mMax = 61;

    /**
     * Readings collected by onEventMainThread and averaged on the last tick.
     */
    private List<Short> mRateList = new ArrayList<>();

    @LayoutRes
    private int mCustomLayoutId;

    /**
     * Held so onDestroyView can stop the countdown.
     */
    private Subscription mTimerSubscription;

    public RateDialog() {
        setGravity(Gravity.CENTER);
    }

    public static RateDialog newInstance() {
        return new RateDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView; EventBus rejects
        // registering the same object twice without that unregister in between.
        super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        View v = inflater.inflate(R.layout.dialog_common_rate, null);
        // Binding must come before initView, because its tick action writes to timeRemaining.
        unbinder = ButterKnife.bind(this, v);
        initView();
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back is disabled while the measurement runs.
            }
        };
    }

    private void initView() {
        // A periodic Observable.timer emits 0, 1, 2, ... every 1000 ms on the main thread,
        // starting at once; take(mMax) lets 61 values through and then completes.
        mTimerSubscription = Observable.timer(0L, 1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .take(mMax)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long integer) {
                        // Shows the seconds left: tick 0 displays 60, tick 59 displays 1, and tick
                        // 60 displays 0.
                        timeRemaining.setText(String.valueOf((mMax - integer - 1)));
                        // Tick 60 is the last value take(61) passes, so the average is computed
                        // only on that tick.
                        if (integer == 60) {
                            short sum = 0;
                            short avg = 0;
                            int currentSize = mRateList.size();
                            // With no readings the average stays 0 instead of dividing by zero.
                            // Example: readings 70, 80 and 81 sum to 231, and 231 / 3 gives 77;
                            // integer division drops any remainder.
                            if (currentSize > 0) {
                                for (int i = 0; i < currentSize; i++) {
                                    sum += mRateList.get(i);
                                }
                                avg = (short) (sum / currentSize);
                            }
                            if (timeCallback != null) {
                                timeCallback.complete(avg);
                            }
                            // Dismissing tears down the view, which leads to onDestroyView and the
                            // cleanup there.
                            dismiss();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Stops the timer so no later tick writes to the view or calls back after the dialog
        // closes.
        mTimerSubscription.unsubscribe();
    }

    @Subscribe
    public void onEventMainThread(RealmCommonStatus evt){
        if (evt == null)return;
        short rate = evt.getHeartRate();
        // Only readings above 30 are kept, so events without a heart rate are dropped here because
        // they carry the -1 default from RealmCommonStatus's constructors.
        if (rate > 30){
            mRateList.add(rate);
        }
    }

    @Override
    public void setActionOK(Action1<Void> onOkClick) {

    }

    @Override
    public void setActionCancel(Action1<Void> onCancelClick) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public TimeCallback getTimeCallback() {
        return timeCallback;
    }

    public void setTimeCallback(TimeCallback timeCallback) {
        this.timeCallback = timeCallback;
    }
}
