/*
 * Shows, inside a fragment, whether the paired heart-rate patch is connected and its battery
 * level. initView registers with EventBus and paints the current state from GlobalValue. After
 * that, each BLEConnectEvent repaints the labels through changeConnectedUI, and battery-type
 * StatusEvent packets overwrite the status label with a percentage. Colors live in three fields
 * that setTheme can switch, and changeConnectedUI reads them on each repaint. Tapping the status
 * label calls ViewUtil.toDevice and stays disabled until the fragment resumes.
 */
package com.allefen.infit.mvp.main.common.battery;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.event.BLEConnectEvent;
import com.allefen.infit.third_lib.event.StatusEvent;
import com.allefen.infit.utils.DataManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryView extends BaseFragmentView<BatteryPresenter> {

    @BindView(R.id.xt_name)
    TextView xtName;
    @BindView(R.id.xt_status)
    TextView xtStatus;
    @BindView(R.id.sport_tips)
    TextView sportTips;
    @BindView(R.id.line)
    View line;

    private boolean fromUser;
    /**
     * ARGB colors for connected text, disconnected text and the divider; setTheme reassigns all
     * three and changeConnectedUI reads them, so a theme change takes effect on the next repaint.
     */
    private int enableColor = 0xff364255;
    private int disableColor = 0xffd2d1d1;
    private int lineColor = 0xffd2d1d1;
    private ProgressDialog progressDialog;
    Unbinder unbinder;
    Unbinder unbinder1;

    @Override
    public BatteryPresenter createPresenter() {
        return new BatteryPresenter(this);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroyView, so events only reach this fragment
        // while its views exist.
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDialog(getContext());
        // Paints the state once at startup, because a connect event sent before registration is
        // not delivered here.
        changeConnectedUI(GlobalValue.isConnected());
    }

    /**
     * Picks one of three looks: connected shows name(address) and hides the tips; disconnected
     * with no stored name shows a default label, an arrow icon and the tips; disconnected with a
     * stored name shows that name(address) and the tips.
     */
    private void changeConnectedUI(boolean isConnect) {
        if (isConnect) {
            xtStatus.setText("已连接");
            xtStatus.setTextColor(enableColor);
            xtName.setTextColor(enableColor);
            line.setBackgroundColor(lineColor);
            // Clears any arrow left over from the never-paired state.
            xtStatus.setCompoundDrawables(null, null, null, null);
            xtName.setText(DataManager.getDeviceName() + "(" + DataManager.getDeviceAddress() + ")");
            sportTips.setVisibility(View.GONE);
        } else {
            String deviceName = DataManager.getDeviceName();
            // An empty or null stored name means no device was ever paired, so the label invites
            // the user to tap and pair.
            if (TextUtils.isEmpty(deviceName)) {
                xtStatus.setText("未连接");
                xtStatus.setTextColor(disableColor);
                xtName.setTextColor(disableColor);
                line.setBackgroundColor(lineColor);
                Drawable info = getResources().getDrawable(R.drawable.icon_arrow_left_1);
                // setCompoundDrawables draws with the drawable's own bounds, so without setting
                // them here the arrow would have zero size.
                info.setBounds(0, 0, info.getIntrinsicWidth(), info.getIntrinsicHeight());
                xtStatus.setCompoundDrawables(null, null, info, null);
                xtName.setText("运动心贴");
                sportTips.setVisibility(View.VISIBLE);
            } else {
                xtStatus.setText("未连接");
                xtStatus.setTextColor(disableColor);
                xtName.setTextColor(disableColor);
                line.setBackgroundColor(lineColor);
                xtStatus.setCompoundDrawables(null, null, null, null);
                xtName.setText(deviceName + "(" + DataManager.getDeviceAddress() + ")");
                sportTips.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checked first so unregister only runs for a fragment that is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void ifCheck() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectEvent(BLEConnectEvent event) {
        changeConnectedUI(event.isConnect());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(StatusEvent event) {
        // Only battery packets change the label; the percentage stays until the next connect event
        // repaints it through changeConnectedUI.
        if (event != null && event.getPacket() != null && event.getPacket().isType_battery()) {
            xtStatus.setText("电量" + event.getPacket().getBattery() + "%");
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_battery;
    }

    /**
     * Theme 1 uses one color for all three fields; any other value restores the defaults. The
     * labels are repainted with the enabled color whatever the connection state, until the next
     * changeConnectedUI call.
     */
    public void setTheme(int theme) {
        switch (theme) {
            default:
                enableColor = 0xff364255;
                disableColor = 0xffd2d1d1;
                lineColor = 0xffd2d1d1;
                break;
            case 1:
                enableColor = 0xffabbdd9;
                disableColor = 0xffabbdd9;
                lineColor = 0xffabbdd9;
                break;
        }
        xtStatus.setTextColor(enableColor);
        xtName.setTextColor(enableColor);
        line.setBackgroundColor(lineColor);
    }

    @OnClick(R.id.xt_status)
    public void onViewClicked() {
        // Disabled so repeated taps cannot start the device screen twice; onResume enables it
        // again.
        xtStatus.setClickable(false);
        ViewUtil.toDevice(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        xtStatus.setClickable(true);
    }
}
