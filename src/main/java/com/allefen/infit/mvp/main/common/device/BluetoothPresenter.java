/*
 * Drives BLE discovery and connection for BluetoothView. checkPermission confirms location and
 * storage permissions, marks BLE as in use, stops any running scan and starts a new one a second
 * later on the main thread. Each found device goes to the view, and while nothing is connected a
 * device whose address matches the stored one is connected. connectByAddress runs its own scan
 * that stops and connects on the first device with the wanted address. Scanning is delegated to
 * the BLESearcher singleton and connecting to the BLEConnector singleton.
 */
package com.allefen.infit.mvp.main.common.device;

import android.bluetooth.BluetoothDevice;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.third_lib.fastble.connector.BLEConnector;
import com.allefen.infit.third_lib.fastble.searcher.BLESearcher;
import com.allefen.infit.third_lib.fastble.searcher.ScanCallback;
import com.allefen.infit.utils.DataManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BluetoothPresenter extends BasePresenter<BluetoothView, BluetoothModel> {

    public BluetoothPresenter(BluetoothView mView) {
        this.mView = mView;
        this.mModel = new BluetoothModel(this);
    }

    /**
     * 请求权限并启动扫描操作
     */
    public void checkPermission() {
        // The view serves as the Context and Activity for the permission calls, so nothing can run
        // without it.
        if (mView == null) return;
        // A result of 0 is PackageManager.PERMISSION_GRANTED; both permissions must be granted
        // before scanning.
        if ((ContextCompat.checkSelfPermission(mView, "android.permission.ACCESS_COARSE_LOCATION") == 0)
                && (ContextCompat.checkSelfPermission(mView, "android.permission.WRITE_EXTERNAL_STORAGE") == 0)
                ) {
            if (mModel != null) {
                mModel.setUseBLE(true);
            }
            // Stops a scan that may still be running, so the new one below starts fresh.
            BLESearcher.geInstance().stop();
            // Waits one second on a new thread, then switches back to the main thread before
            // search() runs.
            Observable.just(0).observeOn(Schedulers.newThread())
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer integer) {
                            search();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Asks for both permissions with request code 1; no scan is started in this branch.
            ActivityCompat.requestPermissions(mView,
                    new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    private void search() {
        // The flag can change during the one-second delay, for example when onPause calls
        // setISUsed(false); then no scan starts.
        if (!mModel.isBLEUsed()) return;
        BLESearcher.geInstance().start(new ScanCallback() {
            @Override
            public void onScaned(BluetoothDevice device) {
                if (device == null) return;
                if (mView != null) {
                    mView.addDevice(device);
                }
                // Auto-reconnect: only when nothing is connected and an address is stored, and
                // only to the device with that exact address.
                if (!GlobalValue.isConnected()
                        && DataManager.getDeviceAddress() != null
                        && device.getAddress().equals(DataManager.getDeviceAddress())) {
                    connectByDevice(device);
                }
            }

            @Override
            public void onScanEnd() {

            }
        });
    }

    /**
     * 停止扫描操作
     */
    public void stopSearch() {
        BLESearcher.geInstance().stop();
    }

    /**
     * 通过地址连接设备
     */
    public void connectByAddress(String address) {
        // Reports progress to the user at once, since the matching device must first be found by a
        // new scan.
        Log.i(TAG, "connectByAddress:" + address);
        if (mView != null) {
            mView.showInfo("正在连接设备,请稍后...");
        }
        stopSearch();
        BLESearcher.geInstance().start(new ScanCallback() {
            // Belongs to this one callback, so a device reported again before the scan stops is
            // not connected a second time.
            private boolean isConnecting = false;

            @Override
            public void onScaned(BluetoothDevice device) {
                if (device == null) return;
                if (device.getAddress().equals(address) && !isConnecting) {
                    stopSearch();
                    isConnecting = true;
                    connectByDevice(device);
                }
            }

            @Override
            public void onScanEnd() {

            }
        });

    }

    public void connectByDevice(BluetoothDevice device) {
        BLEConnector.getConnector().connectDevice(device);
    }

    public void disConnectDevice() {
        BLEConnector.getConnector().disConnectDevice();
    }

    /**
     * Lets the view switch scanning off, which makes a pending delayed search() return without
     * scanning.
     */
    public void setISUsed(boolean isUsed) {
        if (mModel != null) {
            mModel.setUseBLE(isUsed);
        }
    }
}
