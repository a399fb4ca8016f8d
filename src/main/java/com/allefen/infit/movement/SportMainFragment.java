/*
 * Shows the sport home screen: an actionbar with a mute toggle and a connection button, an ad
 * image, and two sport tiles whose backgrounds follow Bluetooth events. Clicks lead to other
 * screens through ActivityUtil. Mute and connection state are read from DataManager each time a
 * click happens, never cached here. Starting a sport needs a connected device and a user profile
 * whose weight, height and heart rate are all nonzero.
 */
package com.allefen.infit.movement;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.common.BluetoothReceiceFragment;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.entity.ResUser;
import com.allefen.infit.model.EventBleConnetfail;
import com.allefen.infit.model.EventBleDisConnected;
import com.allefen.infit.model.EventBleServicesDiscovered;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;

import rx.functions.Action1;

public class SportMainFragment extends BluetoothReceiceFragment {
    private static final String TAG = SportMainFragment.class.getName();
    @BindView(R.id.home_main_ad)
    ImageView homeMainAd;
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.sport_main_model_1)
    FrameLayout sportMainModel1;
    @BindView(R.id.sport_main_model_2)
    FrameLayout sportMainModel2;
    /**
     * Typed view of the actionbar, assigned in initView; changeConnectedUI dereferences it, so
     * that method cannot run before initView has set it.
     */
    private ActionbarLMR actionbarLMR;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport_main;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this, getView());
        actionbarLMR = (ActionbarLMR) actionbar.getTypeView();
        // The mute button's first icon reflects the stored mute state: checked when muted, normal
        // otherwise.
        int drawable = R.drawable.icon_volume_normal;
        if (DataManager.isMute()) {
            drawable = R.drawable.icon_volume_checked;
        }

        // Button 1 starts with the not-connected icon; this call must follow the actionbarLMR
        // assignment above.
        changeConnectedUI(false);
        actionbarLMR.getButtonObServable(0, drawable)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The icon is chosen from the old value: if mute was true it becomes false
                        // and the normal icon shows; if it was false it becomes true and the
                        // checked icon shows.
                        boolean mute = DataManager.isMute();
                        DataManager.setMute(!mute);
                        actionbarLMR.changeButton(0, mute ? R.drawable.icon_volume_normal : R.drawable.icon_volume_checked);
                    }
                });
    }

    @Override
    protected void changeConnectedUI(boolean connectedUI) {
        // Redraws button 1 with the connected or normal icon and attaches its click handler. The
        // handler checks DataManager at click time, whatever icon is shown: it calls toWeidian
        // when no device is connected and toDevice otherwise.
        actionbarLMR.getButtonObServable(1, connectedUI ? R.drawable.icon_connected_checked : R.drawable.icon_connected_normal)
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

    @OnClick({R.id.home_main_ad, R.id.sport_main_model_1, R.id.sport_main_model_2})
    public void onClick(View view) {
        switch (view.getId()) {
            // 点击推荐广告
            case R.id.home_main_ad:
                ActivityUtil.toWeidian(getContext());
                break;
            // 去走跑
            case R.id.sport_main_model_1:
                toSportType(true);
                break;
            // 去骑行
            case R.id.sport_main_model_2:
                toSportType(false);
                break;
            default:
                break;
        }
    }

    /**
     * sportType is true for the walk/run tile and false for the riding tile. Without a connection
     * the user goes to the device screen. With one, any zero among weight, height and heart rate
     * sends them to complete their profile first; otherwise toRemaining gets the sport type.
     */
    private void toSportType(boolean sportType) {
        if (DataManager.isDeviceConnected()) {
            ResUser userDetail = DataManager.getUserDetail();
            if (userDetail.getWeight() == 0 || userDetail.getHeight() == 0 || userDetail.getHeart_rate() == 0) {
                ActivityUtil.toCompleteUser(getContext());
            } else {
                ActivityUtil.toRemaining(getContext(), sportType);
            }
        } else {
            ActivityUtil.toDevice(getContext());
        }
    }

    @Override
    public void onEventMainThread(EventBleDisConnected event) {
        super.onEventMainThread(event);
        // Tiles turn to disabled backgrounds after a disconnect or a failed connect. They turn
        // back to normal only once services are discovered, not merely on connect.
        sportMainModel1.setBackgroundResource(R.drawable.icon_sport_1_disable);
        sportMainModel2.setBackgroundResource(R.drawable.icon_sport_2_disable);
    }

    @Override
    public void onEventMainThread(EventBleConnetfail event) {
        super.onEventMainThread(event);
        sportMainModel1.setBackgroundResource(R.drawable.icon_sport_1_disable);
        sportMainModel2.setBackgroundResource(R.drawable.icon_sport_2_disable);
    }

    @Override
    public void onEventMainThread(EventBleServicesDiscovered event) {
        super.onEventMainThread(event);
        sportMainModel1.setBackgroundResource(R.drawable.icon_sport_1_normal);
        sportMainModel2.setBackgroundResource(R.drawable.icon_sport_2_normal);
    }
}
