/*
 * Lets the user pick a wake-up time on a wheel picker and start a sleep session, and toggles a
 * stored sleep-notice preference that must first be confirmed in a dialog. initView binds the
 * views, restores the switch from DataManager and wires the confirmation flow, and onResume sets
 * the action-bar connection icon from the stored current device. The start button turns the picked
 * hour, minute and second into a delay in milliseconds from now, passes it to
 * ActivityUtil.toSleeping and finishes the host activity.
 */
package com.allefen.infit.sleep;

import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseDialog;
import com.allefen.infit.common.BatteryFragment;
import com.allefen.infit.common.BluetoothReceiceFragment;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.DialogFactory;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;
import com.jp.wheelview.TimePickerView;

import java.util.Calendar;

import rx.functions.Action1;

public class HealthFragment extends BluetoothReceiceFragment {

    private final static String TAG = HealthFragment.class.getName();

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
     * Set in initView from the bound action bar; changeConnectedUI dereferences it, so it must be
     * set before the icon is refreshed.
     */
    private ActionbarLMR actionbarLMR;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this, getView());

        actionbarLMR = (ActionbarLMR) actionbar.getTypeView();

        // The saved state is applied before the listener is attached, so restoring a checked
        // switch does not open the confirmation dialog.
        healthSwitch.setChecked(DataManager.isNotice());
        healthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning the switch on only asks for confirmation; the preference is stored
                    // as true in the OK action alone.
                    final BaseDialog build = DialogFactory.build(DialogFactory.SLEEP_DIALOG);
                    build.setActionOK(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            build.dismiss();
                            DataManager.setSleepNotice(true);
                        }
                    });

                    build.setActionCancel(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                            build.dismiss();
                            // Unchecking here fires the listener again with false, so the else
                            // branch also stores false besides the next line.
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
        ((BatteryFragment) getChildFragmentManager().findFragmentById(R.id.battery_fragment)).setTheme(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon reflects only whether a device is stored, not a live link; the icon's click
        // handler checks DataManager.isDeviceConnected separately.
        String device = DataManager.getCurrentDevice();
        if (TextUtils.isEmpty(device)) {
            changeConnectedUI(false);
        } else {
            changeConnectedUI(true);
        }
    }

    @Override
    protected void changeConnectedUI(boolean isConnected) {
        int image = isConnected? R.drawable.icon_connected_checked: R.drawable.icon_connected_normal;
        // Clicks on this action-bar button open the device screen when connected and
        // ActivityUtil.toWeidian otherwise.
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

    @OnClick(R.id.health_start)
    public void onClick() {
        // Integer.parseInt throws NumberFormatException if a picker value is not a plain integer
        // string.
        int hour = Integer.parseInt(timerpickerview.getValue1());
        int min = Integer.parseInt(timerpickerview.getValue2());
        int sec = Integer.parseInt(timerpickerview.getValue3());
        // Starts from now, so the date and current milliseconds are kept and only hour, minute and
        // second are replaced.
        Calendar f = Calendar.getInstance();
        f.set(Calendar.HOUR_OF_DAY, hour);
        f.set(Calendar.MINUTE, min);
        f.set(Calendar.SECOND, sec);

        Calendar n = Calendar.getInstance();

        int curHour = n.get(Calendar.HOUR_OF_DAY);

        // the chosen time has already passed today, so it means tomorrow
        if (n.after(f) && curHour >= hour) {
            // Example: at 23:30 with 07:00:00 picked, now is after today's 07:00 and 23 >= 7, so
            // the target moves to tomorrow and the delay is 7.5 hours, 27,000,000 ms; picking
            // 23:45 gives 900,000 ms with no shift.
            f.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The delay is the millisecond gap between target and now; the host activity is then
        // finished.
        ActivityUtil.toSleeping(getContext(), f.getTimeInMillis() - n.getTimeInMillis());
        getActivity().finish();
    }
}
