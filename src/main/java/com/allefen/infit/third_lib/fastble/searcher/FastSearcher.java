/*
 * Implements the scan hooks with FastBle's BleManager. The constructor initialises and configures
 * the shared manager. startScan() turns Bluetooth on if needed and starts a scan whose per-device
 * results go to onFound(). stopScan() and destroy() cancel the scan and release the manager.
 */
package com.allefen.infit.third_lib.fastble.searcher;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.allefen.infit.data.GlobalValue;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * 快速搜索类（基于 FastBle 的 BleManager 扫描）
 */
class FastSearcher extends BLESearcher {

    private BleScanCallback mBleScanCallback = new BleScanCallback() {

        @Override
        public void onScanStarted(boolean success) {
        }

        // Called for each result during the scan; filtering and the duplicate check happen in
        // onFound.
        @Override
        public void onScanning(BleDevice result) {
            BluetoothDevice device = result.getDevice();
            onFound(device);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
        }
    };

    FastSearcher() {
        super();

        // init has to run before the configuration calls and any scan, since all of them go
        // through the same BleManager singleton.
        BleManager.getInstance().init((Application) GlobalValue.getContext().getApplicationContext());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);
    }

    @Override
    void startScan() {
        if (!BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().enableBluetooth();
        }
        BleManager.getInstance().scan(mBleScanCallback);
    }

    @Override
    void stopScan() {
        // Exceptions from cancelScan are printed and swallowed, so the base handler still goes on
        // to call onScanEnd.
        try {
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void destroy() {
        BleManager.getInstance().destroy();
    }
}
