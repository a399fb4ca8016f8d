/*
 * Runs the in-progress sleep screen, with a text timer, a finish button and an action-bar icon
 * that shows the device connection state. initView registers the fragment with EventBus and asks
 * the presenter to set the page id and start the timer. Status packets are passed to the
 * presenter, and connection events redraw the connection icon. The finish button, the left
 * action-bar icon and the activity's back press all call the same onClick, so every way out goes
 * through the presenter's finishSleeping. The EventBus registration made in initView is removed in
 * onDestroyView.
 */
package com.allefen.infit.mvp.main.health.sleep.sleeping;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.main.common.battery.BatteryView;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.event.BLEConnectEvent;
import com.allefen.infit.third_lib.event.StatusEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SleepingView extends BaseFragmentView<SleepingPresenter> {
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.chronometer)
    TextView chronometer;
    @BindView(R.id.sleep_root)
    LinearLayout sleepRoot;
    @BindView(R.id.sleeping_finish)
    Button sleepingFinish;

    private ActionbarLMR actionbarLMR;

    /**
     * Stores a long under the key EXTRA_DATA, the same key HealthReportView reads back with
     * getLong in its initView.
     */
    public static Bundle createBundle(long data) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_DATA", data);
        return bundle;
    }

    @Override
    public void ifCheck() {
    }

    @Override
    public SleepingPresenter createPresenter() {
        return new SleepingPresenter(this);
    }

    /**
     * Does nothing while mPresenter is null, so a click that arrives before the base class has set
     * the presenter is dropped.
     */
    @OnClick(R.id.sleeping_finish)
    public void onClick() {
        if (mPresenter != null) {
            mPresenter.finishSleeping();
        }
    }

    @Override
    public void initView() {
        // Registration here is paired with the unregister in onDestroyView, which limits event
        // delivery to the lifetime of this view.
        EventBus.getDefault().register(this);
        if (mPresenter != null){
            mPresenter.setPageId();
            mPresenter.initTimer();
        }
        // changeConnectedUI dereferences this field, so it must be set before onResume or a
        // BLEConnectEvent calls that method.
        actionbarLMR = ((ActionbarLMR) actionbar.getTypeView());
        ((ActionbarLMR) actionbar.getTypeView()).getmActionbarImMsgLeft0().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SleepingView.this.onClick();
            }
        });
        ((CommonFragmentView) getActivity()).setBackPressCallback(new CommonFragmentView.BackPressCallback() {
            @Override
            public boolean onBackPressed() {
                // The back press is sent to the same finish path as the button and the left icon,
                // and then reported as handled by returning true.
                SleepingView.this.onClick();
                return true;
            }
        });

        // The battery child fragment is looked up in the layout, and the theme is applied only if
        // it is found.
        BatteryView batteryFragment = ((BatteryView)getChildFragmentManager().findFragmentById(R.id.battery_fragment));
        if (batteryFragment != null) {
            batteryFragment.setTheme(1);
        }


    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_sleeping;
    }


    /**
     * Writes straight to the bound TextView, so callers must be on the main thread while the view
     * is still bound.
     */
    public void setChronometerText(String text) {
        chronometer.setText(text);
    }

    /**
     * EventBus delivers this on the main thread, and events without a packet are dropped before
     * they reach the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(StatusEvent statusEvent) {
        if (statusEvent == null || statusEvent.getPacket() == null) {
            return;
        } else {
            if (mPresenter != null) {
                mPresenter.handleStatus(statusEvent.getPacket());
            }

        }
    }


    /**
     * Skipped once the fragment has no activity, because the icon's click handler needs a context
     * to navigate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectEvent(BLEConnectEvent event) {
        if (event == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        } else {
            changeConnectedUI(event.isConnect());
        }
    }

    /**
     * Reads the stored connection flag again on every resume, so the icon is right even if no
     * BLEConnectEvent has arrived.
     */
    @Override
    public void onResume() {
        super.onResume();
        changeConnectedUI(GlobalValue.isConnected());
    }

    /**
     * Sets action-bar button slot 1 to the connected or normal icon and subscribes to its clicks.
     * The click handler checks GlobalValue.isConnected() at click time, not the connected
     * argument. It opens the device page when connected and calls toWeidian otherwise.
     */
    private void changeConnectedUI(boolean connected) {
        actionbarLMR.getButtonObServable(1, connected ? R.drawable.icon_connected_checked : R.drawable.icon_connected_normal).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer o) {
                if (!GlobalValue.isConnected()){
                       ViewUtil.toWeidian(getContext());
                }else {
                    ViewUtil.toDevice(getContext());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // The isRegistered check means unregister runs only if the registration in initView
        // actually took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
