/*
 * Stand-in for FastBle's BleManager (com.clj.fastble), not served by any registry: scans through
 * Android's own Bluetooth LE scanner and reports each device found; the connection settings are
 * kept only (the app connects through its own GATT code).
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private Application mApplication;
    private BleScanCallback mScanCallback;
    private final List<BleDevice> mFound = new ArrayList<>();

    private final ScanCallback mLeCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BleDevice device = new BleDevice(result.getDevice());
            mFound.add(device);
            if (mScanCallback != null) {
                mScanCallback.onScanning(device);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (mScanCallback != null) {
                mScanCallback.onScanStarted(false);
            }
        }
    };

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mApplication = application;
    }

    private BluetoothAdapter adapter() {
        return mApplication == null ? null
                : ((BluetoothManager) mApplication.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * In this stub, the log, reconnect, split-write and timeout setters ignore their arguments and
     * only return this, whereas FastBle applies them.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        return this;
    }

    public boolean isBlueEnable() {
        return adapter() != null && adapter().isEnabled();
    }

    public void enableBluetooth() {
        if (adapter() != null) {
            adapter().enable();
        }
    }

    /**
     * Unlike FastBle, which ends a scan after its scan timeout, this scan runs until cancelScan or
     * destroy, and only those two report onScanFinished.
     */
    public void scan(BleScanCallback callback) {
        mScanCallback = callback;
        mFound.clear();
        BluetoothAdapter adapter = adapter();
        boolean started = adapter != null && adapter.getBluetoothLeScanner() != null;
        if (started) {
            adapter.getBluetoothLeScanner().startScan(mLeCallback);
        }
        callback.onScanStarted(started);
    }

    public void cancelScan() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(mLeCallback);
        }
        if (mScanCallback != null) {
            BleScanCallback callback = mScanCallback;
            mScanCallback = null;
            callback.onScanFinished(new ArrayList<>(mFound));
        }
    }

    public void destroy() {
        cancelScan();
    }
}
