/*
 * Fragment for starting a workout, with an actionbar holding a mute toggle and a device-connection
 * button, two workout tiles and an ad image. changeConnectedUI sets the connection icon and the
 * tile backgrounds from the connection state. It runs from GlobalValue.isConnected at start and
 * again for each BLEConnectEvent from EventBus. The fragment registers with the bus in initView
 * and unregisters in onDestroyView. Tapping a tile opens the device screen when disconnected, and
 * the profile-completion screen when weight, height or heart rate is zero. Otherwise it opens the
 * remaining view with the tile's flag.
 */
package com.allefen.infit.mvp.main.sport;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.event.BLEConnectEvent;
import com.allefen.infit.utils.DataManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SportView extends BaseFragmentView<SportPresenter> {

    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.home_main_ad)
    ImageView homeMainAd;
    @BindView(R.id.sport_main_model_1)
    FrameLayout sportMainModel1;
    @BindView(R.id.sport_main_model_2)
    FrameLayout sportMainModel2;
    private ActionbarLMR actionbarLMR;

    @Override
    public SportPresenter createPresenter() {
        return new SportPresenter(this);
    }

    @Override
    public void initView() {
        // Pairs with the unregister in onDestroyView; without that, the bus would keep delivering
        // events to a fragment whose views are gone.
        EventBus.getDefault().register(this);
        // Assumes the actionbar's type view is an ActionbarLMR; any other type throws
        // ClassCastException here.
        actionbarLMR = (ActionbarLMR) actionbar.getTypeView();
        int resId = R.drawable.icon_volume_normal;
        if (DataManager.isMute()) {
            resId = R.drawable.icon_volume_checked;
        }
        // Must come after actionbarLMR is assigned, because changeConnectedUI uses it for button
        // 1.
        changeConnectedUI(GlobalValue.isConnected());
        // button 0: mute toggle
        actionbarLMR.getButtonObServable(0, resId).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                // Reads the stored flag, flips it, and shows the icon for the new state: if it was
                // true (muted), it becomes false and gets icon_volume_normal.
                boolean isMute = DataManager.isMute();
                DataManager.setMute(!isMute);
                actionbarLMR.changeButton(0, isMute ? R.drawable.icon_volume_normal : R.drawable.icon_volume_checked);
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
    public void ifCheck() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_sport;
    }

    protected void changeConnectedUI(boolean isConnected) {
        // button 1: device connection state
        actionbarLMR.getButtonObServable(1,
                isConnected ? R.drawable.icon_connected_checked : R.drawable.icon_connected_normal)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Re-reads the global state at tap time rather than the isConnected
                        // argument, so a tap while disconnected does nothing.
                        if (GlobalValue.isConnected()) {
                            ViewUtil.toDevice(getContext());
                        }
                    }
                });
        // Only the tile art changes here; the tiles stay clickable either way, and toSportType
        // decides where a tap goes.
        if (isConnected) {
            sportMainModel1.setBackgroundResource(R.drawable.icon_sport_1_normal);
            sportMainModel2.setBackgroundResource(R.drawable.icon_sport_2_normal);
        } else {
            sportMainModel1.setBackgroundResource(R.drawable.icon_sport_1_disable);
            sportMainModel2.setBackgroundResource(R.drawable.icon_sport_2_disable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded so unregister runs only for a subscriber the bus actually holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.sport_main_model_1, R.id.sport_main_model_2, R.id.home_main_ad})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sport_main_model_1:
                toSportType(true);
                break;
            case R.id.sport_main_model_2:
                toSportType(false);
                break;
            case R.id.home_main_ad:
                ViewUtil.toWeidian(getContext());
                break;
        }
    }

    private void toSportType(boolean isModel1) {
        if (GlobalValue.isConnected()) {
            // Example: connected with weight 70 and height 0 opens the complete-user screen; only
            // when all three values are non-zero does the remaining view open.
            ResUser user = DataManager.getUserDetail();
            // check is complete user information
            if (user.getWeight() == 0 || user.getHeight() == 0 || user.getHeart_rate() == 0) {
                // Complete
                ViewUtil.toCompleteUserView(getContext());
            } else {
                ViewUtil.toRemainingView(getContext(), isModel1);
            }
        } else {
            ViewUtil.toDevice(getContext());
        }
    }

    /**
     * MAIN mode makes delivery happen on the UI thread, which changeConnectedUI needs because it
     * changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectEvent(BLEConnectEvent event) {
        changeConnectedUI(event.isConnect());
    }
}
