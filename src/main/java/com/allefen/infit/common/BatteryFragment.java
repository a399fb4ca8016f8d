/*
 * Shows the BLE connection state for the saved device and its battery level. The fragment
 * subscribes to EventBus events for as long as its view exists. initView registers it and binds
 * views, then either shows the disconnected UI or starts a scan and a delayed connect. Disconnect
 * and services-discovered events switch the UI through changeConnectedUI. Each time the fragment
 * resumes, it re-posts the last sticky connection event so the UI shows the latest known state. It
 * then cancels any running scan and starts a new one.
 */
package com.allefen.infit.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleFragment;
import com.allefen.infit.db.RealmCommonStatus;
import com.allefen.infit.model.EventBleConnecting;
import com.allefen.infit.model.EventBleDisConnected;
import com.allefen.infit.model.EventBleScanComplete;
import com.allefen.infit.model.EventBleServicesDiscovered;
import com.allefen.infit.utils.ActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BatteryFragment extends BaseSimpleFragment {
    @BindView(R.id.xt_status)
    TextView xtStatus;
    @BindView(R.id.xt_name)
    TextView xtName;
    @BindView(R.id.sport_tips)
    TextView sportTips;
    @BindView(R.id.line)
    View     line;
    private ProgressDialog progressDialog;
    /**
     * Scan-complete events are handled only while this is true. The handler resets it, so each
     * scan shows at most one results dialog.
     */
    private boolean fromUser;
    /**
     * Colors for text and the divider line. setTheme replaces them, and changeConnectedUI picks
     * the enable or disable color.
     */
    private int enableColor = 0xff364255;
    private int disableColor = 0xffd2d1d1;
    private int lineColor = 0xffd2d1d1;
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_battery;
    }
    
    @Override
    protected void initView() {
        super.initView();
        // Registers before the views are bound. The subscriber methods are not sticky, so no event
        // arrives during registration.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, getView());
        progressDialog = new ProgressDialog(getContext());
        final String deviceName = DataManager.getDevice();
        if (TextUtils.isEmpty(deviceName)) {
            changeConnectedUI(false);
        } else {
            xtName.setText(deviceName);
            // With a saved device that is not connected, scanning starts at once. The connect
            // request to that device name follows 1000 ms later, after the scan has been started.
            if (!DataManager.isDeviceConnected()) {
                ActivityUtil.bleScan(getContext());
                xtName.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.bleConnect(getContext(), deviceName);
                    }
                }, 1000);
            }
        }
    }
    
    /**
     * Theme 1 uses one color for everything, and any other value loads the default colors from
     * resources. The colors are applied to the views at once, so this must run after the views are
     * bound.
     */
    public void setTheme(int t) {
        switch (t) {
            case 1:
                enableColor = 0xffabbdd9;
                disableColor = 0xffabbdd9;
                lineColor = 0xffabbdd9;
                break;
            default:
                enableColor = getResources().getColor(R.color.color_364255);
                disableColor = getResources().getColor(R.color.color_d2d1d1);
                lineColor = 0xffd2d1d1;
                break;
        }
        xtStatus.setTextColor(enableColor);
        xtName.setTextColor(enableColor);
        line.setBackgroundColor(lineColor);
    }
    
    /**
     * Switches between the connected and disconnected looks. The connected state shows the saved
     * device name and hides the tips. The disconnected state shows a fixed label, an arrow
     * drawable and the tips.
     */
    private void changeConnectedUI(boolean connected) {
        if (connected) {
            xtStatus.setText("已连接");
            xtStatus.setTextColor(enableColor);
            xtName.setTextColor(enableColor);
            line.setBackgroundColor(lineColor);
            xtStatus.setCompoundDrawables(null, null, null, null);
            xtName.setText(DataManager.getDevice());
            sportTips.setVisibility(View.GONE);
        } else {
            xtStatus.setText("未连接");
            xtStatus.setTextColor(disableColor);
            xtName.setTextColor(disableColor);
            line.setBackgroundColor(lineColor);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_left_1);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            xtStatus.setCompoundDrawables(null, null, drawable, null);
            xtName.setText("运动心贴");
            sportTips.setVisibility(View.VISIBLE);
        }
    }
    
    @Subscribe
    public void onEventMainThread(RealmCommonStatus s) {
        if (s != null) {
            // Replaces the status text with the battery level. For example, a battery of 80 shows
            // "电量80%".
            xtStatus.setText("电量" + s.getBattery() + "%");
        }
    }
    
    @Subscribe
    public void onEventMainThread(EventBleDisConnected s) {
        if (s != null) {
            changeConnectedUI(false);
        }
    }
    
    @Subscribe
    public void onEventMainThread(EventBleConnecting s) {
        if (s != null) {
            xtStatus.setText("正在连接");
        }
    }
    
    @Subscribe
    public void onEventMainThread(EventBleServicesDiscovered s) {
        if (s != null) {
            changeConnectedUI(true);
        }
    }
    
    @Subscribe
    public void onEventMainThread(EventBleScanComplete s) {
        if (s != null && fromUser) {
            fromUser = false;
            progressDialog.dismiss();
            if (s.results != null && s.results.length != 0) {
                DialogFactory.showBLEScan(getActivity(), s.results);
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so no event reaches views that have been
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
    
    @OnClick(R.id.xt_status)
    public void onViewClicked() {
        // Clicks are turned off so repeated taps cannot open the device screen twice. onResume
        // turns them back on.
        xtStatus.setClickable(false);
        ActivityUtil.toDevice(getContext());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        xtStatus.setClickable(true);
        // Posting the sticky event again sends it to the current subscribers, this fragment
        // included, which refreshes the UI. A services-discovered event takes precedence over a
        // disconnected one.
        EventBleServicesDiscovered discovered = EventBus.getDefault().getStickyEvent(EventBleServicesDiscovered.class);
        if (discovered != null) EventBus.getDefault().postSticky(discovered);
        else {
            EventBleDisConnected disConnected = EventBus.getDefault().getStickyEvent(EventBleDisConnected.class);
            if (disConnected != null) EventBus.getDefault().postSticky(disConnected);
        }
        ActivityUtil.bleScanCancel(getContext());
        xtStatus.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have detached during the 500 ms delay, so a null context skips
                // the scan.
                Context context = getContext();
                if (context != null) ActivityUtil.bleScan(context);
            }
        }, 500);
    }
}
