/*
 * Activity that lists BLE devices found by BluetoothPresenter and lets the user connect,
 * disconnect or switch devices. Rows are labelled name(address); when a row has no
 * BluetoothDevice, its address is parsed from the label and found by a fresh scan. EventBus
 * connect events refresh the list, and status packets drive a lead-off dialog shown at most once
 * every ten seconds after the user dismisses it. onPause turns the scan flag off and starts
 * InfitService.
 */
package com.allefen.infit.mvp.main.common.device;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.allefen.infit.InfitService;
import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.dialog.BaseDialog;
import com.allefen.infit.mvp.component.dialog.CenterDialog;
import com.allefen.infit.mvp.component.dialog.DialogFactory;
import com.allefen.infit.third_lib.event.BLEConnectEvent;
import com.allefen.infit.third_lib.event.StatusEvent;
import com.allefen.infit.utils.DataManager;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetoothView extends BaseView<BluetoothPresenter> {
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.listview_empty)
    LinearLayout listviewEmpty;
    @BindView(R.id.device_shop)
    TextView deviceShop;

    /**
     * Holds the row labels and, where known, the BluetoothDevice for each row.
     */
    private DeviceAdapter adapter;
    /**
     * Lead-off dialog, built on first need and reused for later lead-off packets.
     */
    private CenterDialog build;
    /**
     * Time in milliseconds when the user last dismissed the lead dialog; it starts at zero, so the
     * first lead-off packet shows the dialog at once.
     */
    private long mLastLeadTime;

    @Override
    public BluetoothPresenter createPresenter() {
        return new BluetoothPresenter(this);
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        adapter = new DeviceAdapter(getLayoutInflater());
        // Shows the empty layout instead of the list while no device has been found.
        listview.setEmptyView(listviewEmpty);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Built in the same name(address) form as addDevice rows, so an equal string marks
                // the row of the current device.
                String connectDeviceInfo = DataManager.getDeviceName() + "(" + DataManager.getDeviceAddress() + ")";
                final String item = adapter.getItem(position);
                if (!GlobalValue.isConnected()) {
                    if (mPresenter != null) {
                        // A row holding a BluetoothDevice is connected directly; otherwise the
                        // address is taken from the label.
                        if (adapter.getDevice(position) != null) {
                            showInfo("正在连接设备,请稍后...");
                            mPresenter.connectByDevice(adapter.getDevice(position));
                        } else {
                            // lastIndexOf finds the last parentheses, so brackets inside a device
                            // name are skipped. For "Band(AA:BB:CC:DD:EE:FF)", ++start moves past
                            // the "(" and the substring is "AA:BB:CC:DD:EE:FF". A label without
                            // both brackets is ignored.
                            int start = item.lastIndexOf("(");
                            int end = item.lastIndexOf(")");
                            if ((start == -1) || (end == -1)) return;
                            String address = item.substring(++start, end);
                            mPresenter.connectByAddress(address);
                        }
                    }
                } else if (item.equals(connectDeviceInfo)) {
                    final BaseDialog build = DialogFactory.build(DialogFactory.DEVICE_DISCONNECT);
                    build.setActionOK(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            build.dismiss();
                            if (mPresenter != null) {
                                // Stored name and address are cleared before disconnecting, so the
                                // presenter's auto-reconnect test, which needs a stored address,
                                // does not connect again.
                                DataManager.setDeviceAddress(null);
                                DataManager.setDeviceName(null);
                                mPresenter.disConnectDevice();
                            }
                        }
                    });
                    build.show(getSupportFragmentManager(), "device_disconnect");
                } else {
                    final BaseDialog build = DialogFactory.build(DialogFactory.DEVICE_SWITCH_CONNECT);
                    build.setActionOK(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            build.dismiss();
                            if (mPresenter != null) {
                                DataManager.setDeviceAddress(null);
                                DataManager.setDeviceName(null);
                                mPresenter.disConnectDevice();
                            }
                            // Connects to the chosen row 500 ms after the disconnect call rather
                            // than immediately.
                            listview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPresenter != null) {
                                        if (adapter.getDevice(position) != null) {
                                            showInfo("正在连接设备,请稍后...");
                                            mPresenter.connectByDevice(adapter.getDevice(position));
                                        } else {
                                            int start = item.lastIndexOf("(");
                                            int end = item.lastIndexOf(")");
                                            if ((start == -1) || (end == -1)) return;
                                            String address = item.substring(++start, end);
                                            mPresenter.connectByAddress(address);
                                        }
                                    }
                                }
                            }, 500);
                        }
                    });
                    // Shown under the same tag as the disconnect dialog.
                    build.show(getSupportFragmentManager(), "device_disconnect");
                }
                // Redraws the rows after every tap, whichever branch ran.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void ifCheck() {
        // Starts the permission check, which in turn begins scanning.
        if (mPresenter != null) {
            mPresenter.checkPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            // Turning the flag off stops a delayed search from scanning after this screen is left;
            // InfitService is then started with 3.
            mPresenter.setISUsed(false);
            InfitService.startService(this, 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectEvent(BLEConnectEvent event) {
        if (event != null) {
            // Only redraws the rows; the list contents are unchanged.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(StatusEvent event) {
        if (event != null && event.getPacket() != null) {
            // Every status packet carries a lead value, so each packet either shows or hides the
            // lead dialog.
            lead(event.getPacket().getLead());
        }
    }

    /**
     * Status 1 asks for the dialog; any other value dismisses it if it is showing.
     */
    private void lead(final int status) {
        // 1: lead is off
        if (1 == status) {
            if (build == null) {
                build = (CenterDialog) DialogFactory.build(DialogFactory.LEAD);
                build.setActionOK(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        mLastLeadTime = System.currentTimeMillis();
                        // Both buttons record the time before closing, which starts the ten-second
                        // quiet period.
                        build.dismissAllowingStateLoss();
                    }
                });
                build.setActionCancel(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        mLastLeadTime = System.currentTimeMillis();
                        build.dismissAllowingStateLoss();
                    }
                });
            }
            // Showing after the state is saved would throw IllegalStateException, so the packet is
            // ignored.
            if (getSupportFragmentManager().isStateSaved()) return;
            // Runs any pending show first, so isAdded reflects it and the dialog is not added
            // twice.
            getSupportFragmentManager().executePendingTransactions();
            // Example: dismissed at t=0, a lead-off packet at t=4s is ignored and one at t=10s
            // shows the dialog again.
            if ((System.currentTimeMillis() - mLastLeadTime >= 10 * 1000) && !build.isAdded() && !build.isVisible()) {
                build.show(getSupportFragmentManager(), "lead");
            }
        } else {
            if (build != null && build.isAdded() && build.isVisible()) {
                build.dismissAllowingStateLoss();
            }
        }
    }

    public void addDevice(BluetoothDevice device) {
        // getName can be null, giving a label like "null(AA:BB:CC:DD:EE:FF)"; the address is still
        // parsed from the last brackets.
        adapter.append(device.getName() + "(" + device.getAddress() + ")", device);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event handler runs while the activity is torn
        // down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_bluetooth;
    }
}
