/*
 * Fragment where the user picks a clock time, turns sleep notices on or off and starts a sleeping
 * session. initView registers with EventBus, sets the switch from DataManager and draws the
 * Bluetooth button from GlobalValue. Later BLEConnectEvent posts redraw that button, and
 * onDestroyView unregisters. Pressing start turns the picker's three values into a delay in
 * milliseconds until that time, passes it to toSleepingView and finishes the activity.
 */
package com.allefen.infit.mvp.main.health.sleep;

import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.component.TimePickerView;
import com.allefen.infit.mvp.component.dialog.BaseDialog;
import com.allefen.infit.mvp.component.dialog.DialogFactory;
import com.allefen.infit.mvp.main.common.battery.BatteryView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.event.BLEConnectEvent;
import com.allefen.infit.utils.DataManager;

import io.reactivex.functions.Consumer;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SleepModeView extends BaseFragmentView<SleepModePresenter> {


    @BindView(R.id.actionbar)
    Actionbar actionbar;

    @BindView(R.id.health_tips)
    TextView healthTips;

    @BindView(R.id.timerpickerview)
    TimePickerView timerpickerview;

    @BindView(R.id.health_switch_tips)
    TextView healthSwitchTips;

    @BindView(R.id.health_switch)
    SwitchCompat healthSwitch;

    @BindView(R.id.health_start)
    Button healthStart;

    /**
     * Set in initView. changeConnectedUI uses it, so that method must not run before initView.
     */
    private ActionbarLMR actionbarLMR;

    @Override
    protected int setLayoutId() {
        return R.layout.view_sleep_mode;
    }

    @Override
    public SleepModePresenter createPresenter() {
        return new SleepModePresenter(this);
    }

    @Override
    public void initView() {
        // Paired with the isRegistered check in onDestroyView. BLEConnectEvent delivery starts
        // from this point.
        EventBus.getDefault().register(this);
        actionbarLMR = (ActionbarLMR) actionbar.getTypeView();
        healthSwitch.setChecked(DataManager.isNotice());
        healthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on stores true only after the dialog's OK. Cancel calls
                // setChecked(false), which runs this listener again with false, so false is stored
                // twice.
                if (isChecked) {
                    // 开启通知
                    final BaseDialog build = DialogFactory.build(DialogFactory.SLEEP_DIALOG);
                    build.setActionOK(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            build.dismiss();
                            DataManager.setSleepNotice(true);
                        }
                    });
                    build.setActionCancel(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            build.dismiss();
                            healthSwitch.setChecked(false);
                            DataManager.setSleepNotice(false);
                        }
                    });
                    build.show(getChildFragmentManager(), "notice");
                } else {
                    DataManager.setSleepNotice(false);
                }
            }
        });
        ((BatteryView) getChildFragmentManager().findFragmentById(R.id.battery_fragment)).setTheme(1);
        // Draws the initial connection state. Later changes arrive through onBLEConnectEvent.
        changeConnectedUI(GlobalValue.isConnected());

    }

    @Override
    public void ifCheck() {

    }

    /**
     * The icon follows the connected argument. The click handler reads GlobalValue.isConnected()
     * at click time, so where the button leads follows the live state, not the icon.
     */
    protected void changeConnectedUI(boolean connected) {
        //  初始化右边按钮 蓝牙连接状态
        actionbarLMR.getButtonObServable(1, connected ? R.drawable.icon_connected_checked : R.drawable.icon_connected_normal).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (!GlobalValue.isConnected()) {
                    ViewUtil.toWeidian(getContext());
                } else {
                    ViewUtil.toDevice(getContext());
                }
            }
        });
    }


    @OnClick({R.id.health_start})
    public void onClick() {
        // Each picker value must parse as an integer, or parseInt throws NumberFormatException and
        // the session never starts.
        int hour = Integer.parseInt(timerpickerview.getValue1());
        int minute = Integer.parseInt(timerpickerview.getValue2());
        int second = Integer.parseInt(timerpickerview.getValue3());


        // calendar is today at the chosen time. calendar2 is the current moment.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        Calendar calendar2 = Calendar.getInstance();
        int currentHour = calendar2.get(Calendar.HOUR_OF_DAY);
        // The target moves to tomorrow only when it has already passed and the current hour is at
        // or after the chosen hour. Example: at 23:30, a choice of 07:00:00 has passed and 23 >=
        // 7, so it becomes 07:00 tomorrow, about 7.5 hours ahead.
        if ((calendar2.after(calendar)) && (currentHour >= hour)) {
            calendar.add(Calendar.DATE, 1);
        }

        // Milliseconds from now until the target, handed to toSleepingView as the session length.
        long target = calendar.getTimeInMillis() - calendar2.getTimeInMillis();
        ViewUtil.toSleepingView(getContext(), target);
        getActivity().finish();

    }

    /**
     * Delivered on the main thread, because changeConnectedUI changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectEvent(BLEConnectEvent event) {
        changeConnectedUI(event.isConnect());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check lets this run even if initView never registered the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
