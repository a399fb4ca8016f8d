/*
 * Home screen of the sleep section: a health tile leads to the health screen when a device is
 * connected and to the device screen otherwise, and an image opens ActivityUtil.toWeidian.
 * initView binds the views, disables the action bar's back button and draws the disconnected icon.
 * Bluetooth events from the base class are handled by super and then switch the tile between its
 * disabled and normal backgrounds.
 */
package com.allefen.infit.sleep;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.common.BluetoothReceiceFragment;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.model.EventBleConnetfail;
import com.allefen.infit.model.EventBleDisConnected;
import com.allefen.infit.model.EventBleServicesDiscovered;
import com.allefen.infit.movement.SportMainFragment;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;

import rx.functions.Action1;

public class HealthMainFragment extends BluetoothReceiceFragment {

    private final static String TAG = SportMainFragment.class.getName();

    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.health_model)
    FrameLayout healthModel;
    @BindView(R.id.home_main_ad)
    ImageView homeMainAd;

    private ActionbarLMR actionbarLMR;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_main;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this, getView());

        actionbarLMR = (ActionbarLMR) actionbar.getTypeView();
        // This screen has no back navigation from its action bar.
        actionbarLMR.disableBack();
        // Starts with the disconnected icon regardless of the actual link state.
        changeConnectedUI(false);
    }

    @Override
    protected void changeConnectedUI(boolean isConnected) {
        int image = isConnected? R.drawable.icon_connected_checked: R.drawable.icon_connected_normal;
        // Same routing as the health screen: not connected goes to ActivityUtil.toWeidian,
        // connected to the device screen.
        actionbarLMR.getButtonObServable(1, image)
                .subscribe(new Action1<Void>() {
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


    @OnClick({R.id.health_model, R.id.home_main_ad})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.health_model:
                // Without a connected device the user is sent to the device screen rather than
                // into the health screen.
                if (DataManager.isDeviceConnected()) {
                    ActivityUtil.toHealth(getContext());
                } else {
                    ActivityUtil.toDevice(getContext());
                }
                break;

            case R.id.home_main_ad:
                ActivityUtil.toWeidian(getContext());
                break;
        }
    }

    @Override
    public void onEventMainThread(EventBleDisConnected event) {
        super.onEventMainThread(event);
        // A disconnect and a failed connection both show the disabled tile; its click still checks
        // DataManager, not this background.
        healthModel.setBackgroundResource(R.drawable.icon_health_disable);
    }

    @Override
    public void onEventMainThread(EventBleConnetfail event) {
        super.onEventMainThread(event);
        healthModel.setBackgroundResource(R.drawable.icon_health_disable);
    }

    @Override
    public void onEventMainThread(EventBleServicesDiscovered event) {
        super.onEventMainThread(event);
        // The normal tile appears only once services are discovered, not at the moment of
        // connection.
        healthModel.setBackgroundResource(R.drawable.icon_health_nomal);
    }
}
