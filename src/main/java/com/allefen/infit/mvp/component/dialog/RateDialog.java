/*
 * Shows a 60-second countdown while collecting heart-rate readings from StatusEvent posts on the
 * EventBus, then reports their average through TimeCallback and dismisses itself. onCreateView
 * registers for events, binds the view and starts the timer; onDestroyView undoes all three. The
 * OK and cancel setters required by the base class are empty, and back presses are ignored.
 */
package com.allefen.infit.mvp.component.dialog;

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
import com.allefen.infit.third_lib.event.StatusEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RateDialog extends BaseDialog {

    /**
     * intervalRange emits 0 through 60, one per second starting at once, so the label counts from
     * 60 down to 0 and completion comes after about 60 seconds.
     */
    private final int mMax = 61;//最大时间
    Unbinder unbinder;

    @BindView(R.id.time_remaining)
    TextView timeRemaining;

    @LayoutRes
    private int mCustomLayoutId;
    /**
     * Filled on the main thread by onStatusEvent and read when the timer completes; readings of 30
     * or less never enter it.
     */
    private List<Short> mRateList = new ArrayList<>();
    private Disposable mTimerDisposable;

    public RateDialog() {
        setGravity(Gravity.CENTER);
    }

    public static RateDialog newInstance() {
        return new RateDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.dialog_common_rate, null);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @android.support.annotation.NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                //do nothing
            }
        };
    }

    private void initView() {
        mTimerDisposable = Flowable.intervalRange(0, mMax, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        // The getActivity checks skip UI work if the fragment has been detached
                        // before a tick arrives.
                        if (getActivity() == null) return;
                        // Example: tick 0 shows 61 - 0 - 1 = 60, and tick 60 shows 0.
                        timeRemaining.setText(mMax - aLong - 1 + "");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (getActivity() == null) return;
                        // Integer average of the stored readings; for example 60, 70 and 80 give
                        // 210 / 3 = 70. With no readings the callback gets 0.
                        short rate = 0;
                        int sum = mRateList.size();
                        for (int ix = 0; ix < sum; ix++) {
                            rate += mRateList.get(ix);
                        }
                        if (sum > 0) {
                            rate = (short) (rate / sum);
                        }
                        if (timeCallback != null) {
                            timeCallback.complete(rate);
                        }
                        // Dismisses after reporting, so the callback sees the rate while the
                        // dialog is still attached.
                        dismiss();
                    }
                }).subscribe();
    }


    /**
     * Both action setters ignore their argument; the dialog closes itself when its timer
     * completes.
     */
    public void setActionCancel(final Consumer actionCancel) {
    }

    public void setActionOK(final Consumer actionOK) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Disposing the timer stops both the ticks and the completion step, so no callback or
        // dismiss runs after the view is gone.
        mTimerDisposable.dispose();
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(StatusEvent event) {
        if (event != null && event.getPacket() != null) {
            short rate = event.getPacket().getHeartRate();
            if (rate <= 30) return;
            mRateList.add(rate);
        }
    }


    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    //计时完成回调
    private TimeCallback timeCallback;

    public TimeCallback getTimeCallback() {
        return timeCallback;
    }

    public void setTimeCallback(TimeCallback callback) {
        this.timeCallback = callback;
    }

    public interface TimeCallback {
        void complete(short rate);
    }

}
