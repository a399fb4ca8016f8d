/*
 * Health screen fragment with two mode tiles and an action bar connect button, all restyled by the
 * Bluetooth connection state. initView registers with the default EventBus and draws the starting
 * state from GlobalValue. Each later BLEConnectEvent redraws it on the main thread, and
 * onDestroyView unregisters. Tapping a tile opens its mode when connected, otherwise the device
 * screen.
 */
package com.allefen.infit.mvp.main.health;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.event.BLEConnectEvent;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthView extends BaseFragmentView<HealthPresenter>{
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.home_main_ad)
    ImageView homeMainAd;
    @BindView(R.id.health_model)
    FrameLayout healthModel;
    @BindView(R.id.health_model_current)
    FrameLayout healthModelCurrent;

    private ActionbarLMR actionbarLMR;

    @Override
    public HealthPresenter createPresenter() {
        return new HealthPresenter(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_health;
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroyView, which checks isRegistered first so it never
        // unregisters twice.
        EventBus.getDefault().register(this);
        // The cast assumes the action bar's type view is an ActionbarLMR; any other type fails
        // here with a ClassCastException.
        actionbarLMR = (ActionbarLMR) actionbar.getTypeView();
        actionbarLMR.disableBack();
        changeConnectedUI(GlobalValue.isConnected());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void ifCheck() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectEvent(BLEConnectEvent event){
        changeConnectedUI(event.isConnect());
    }

    /**
     * Runs once from initView and again on every connection event. Button slot 1 gets the checked
     * icon when connected and the normal icon when not. The click handler re-reads GlobalValue at
     * tap time rather than using isConnected, so a tap opens the device screen only if the device
     * is connected at that moment. Each call subscribes again to the observable returned for the
     * button.
     */
    protected void changeConnectedUI(boolean isConnected){
        actionbarLMR.getButtonObServable(1, isConnected ? R.drawable.icon_connected_checked : R.drawable.icon_connected_normal)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (GlobalValue.isConnected())
                            ViewUtil.toDevice(getContext());
                    }
                });
        // The tiles stay clickable while disabled, because onClick sends disconnected taps to the
        // device screen instead.
        if (isConnected){
            healthModel.setBackgroundResource(R.drawable.icon_health_normal);
            healthModelCurrent.setBackgroundResource(R.drawable.icon_monitor_normal);
        }else {
            healthModel.setBackgroundResource(R.drawable.icon_health_disable);
            healthModelCurrent.setBackgroundResource(R.drawable.icon_monitor_disable);
        }
    }

    @OnClick({R.id.health_model, R.id.health_model_current, R.id.home_main_ad})
    public void onClick(View view) {
        // Both tiles check GlobalValue at tap time, so a stale background never decides where a
        // tap goes; the ad image has no action.
        switch (view.getId()) {
            case R.id.health_model:
                if (GlobalValue.isConnected())
                    ViewUtil.toSleepMode(getContext());
                else
                    ViewUtil.toDevice(getContext());
                break;
            case R.id.health_model_current:
                if (GlobalValue.isConnected())
                    ViewUtil.toDetectMode(getContext());
                else
                    ViewUtil.toDevice(getContext());
                break;
            case R.id.home_main_ad:
                break;
        }
    }
}
