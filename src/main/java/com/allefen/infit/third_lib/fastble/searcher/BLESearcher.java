/*
 * Filters Bluetooth scan results down to supported device names and reports them to a
 * ScanCallback, while subclasses supply the actual scan mechanism. start() clears the cache and
 * posts a start message. The main-thread handler then calls startScan() and schedules a stop after
 * TIME_SCAN. Either stop() or that timeout calls stopScan() followed by onScanEnd(). Subclasses
 * feed each discovered device into onFound(), and geInstance() picks the one shared instance by
 * device model.
 */
package com.allefen.infit.third_lib.fastble.searcher;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BLESearcher {
    private final String TAG = getClass().getSimpleName();
    private static BLESearcher sInstance = null;

    private ScanCallback mScanCallback;

    private boolean mIsScanning = false;

    private final int MSG_REQUEST_START = 1;
    private final int MSG_REQUEST_STOP = 3;
    private final long TIME_SCAN = 12000;

    private final String[] supportDevice = {"Aries", "BMECG", "Bitness"};
    // 缓存记录
    List<BluetoothDevice> caChedDevice = new ArrayList<>();

    /**
     * Creates the instance lazily on the first call: models starting with "ONEPLUS" get
     * NormalSearcher and all others get FastSearcher. Later calls return that same object.
     */
    public static BLESearcher geInstance() {
        if (null == sInstance) {
            if (Build.MODEL.startsWith("ONEPLUS")) {
                sInstance = new NormalSearcher();
            } else {
                sInstance = new FastSearcher();
            }
        }
        return sInstance;
    }

    BLESearcher() {
    }

    /**
     * Bound to the main looper, so start and stop requests are handled one after another on one
     * thread, and mIsScanning is only read and written inside handleMessage.
     */
    private Handler handler = new Handler(GlobalValue.getContext().getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_START:
                    handler.removeMessages(MSG_REQUEST_START);

                    // A start while a scan is running is dropped along with its callback, so the
                    // earlier callback keeps receiving results.
                    if (mIsScanning) {
                        return;
                    }

                    mIsScanning = true;

                    mScanCallback = (ScanCallback) msg.obj;
                    startScan();
                    // Auto-stop after 12000 ms; the removeMessages call in the stop case cancels
                    // this pending timeout when stop() arrives first.
                    handler.sendEmptyMessageDelayed(MSG_REQUEST_STOP, TIME_SCAN);
                    break;
                case MSG_REQUEST_STOP:
                    handler.removeMessages(MSG_REQUEST_STOP);

                    // A stop without a running scan is ignored, so onScanEnd is not reported a
                    // second time for the same scan.
                    if (!mIsScanning) {
                        return;
                    }

                    stopScan();

                    if (null != mScanCallback) {
                        mScanCallback.onScanEnd();
                    }

                    mIsScanning = false;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * A device is passed on only if its name matches a supported prefix and its address is not
     * found in caChedDevice.
     */
    void onFound(BluetoothDevice device) {
        if (isSupportedDevice(device.getName())) {
            if (!isContainDevice(device.getAddress())) {
                if (null != mScanCallback) {
                    mScanCallback.onScaned(device);
                }
            }
        }
    }

    private boolean isSupportedDevice(String mDeviceName) {
        if (TextUtils.isEmpty(mDeviceName)) {
            return false;
        }
        for (String name : supportDevice) {
            // Case-insensitive prefix match: for example, "bmecg-01" matches "BMECG", but
            // "MyAries" does not match "Aries".
            if (mDeviceName.toLowerCase().startsWith(name.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private boolean isContainDevice(String address) {
        for (BluetoothDevice device : caChedDevice) {
            if (device.getAddress().equals(address)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 开始扫描外围设备
     */
    public void start(ScanCallback scanCallback) {
        LogUtil.i(TAG, "开始搜索");
        // Cleared before the start message is posted, so the duplicate check starts from an empty
        // list for each scan request.
        caChedDevice.clear();
        handler.sendMessage(handler.obtainMessage(MSG_REQUEST_START, scanCallback));
    }

    /**
     * 结束扫描
     */
    public void stop() {
        LogUtil.i(TAG, "结束搜索");
        handler.sendEmptyMessage(MSG_REQUEST_STOP);
    }

    public void onDestroy() {
        destroy();
    }

    abstract void startScan();

    abstract void stopScan();

    abstract void destroy();
}
