/*
 * Drives one BLE GATT link: connect opens a GATT with the shared callback, and on STATE_CONNECTED
 * the callback stores the GATT and device, saves the device's name and address, sets the global
 * connected flag, posts a sticky connected event and starts service discovery. Once services are
 * found, TX notifications are enabled on the main thread, and for devices whose name has the
 * "Bitness" prefix a command is written two seconds later. Changed characteristic values go to
 * DataProcessor while the flag is set, and writes always target the RX characteristic. Subclasses
 * supply disConnect, which the callback calls on STATE_DISCONNECTED.
 */
package com.allefen.infit.third_lib.fastble.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.data.PatchCommand;
import com.allefen.infit.data.UUIDConstant;
import com.allefen.infit.third_lib.event.BLEConnectEvent;
import com.allefen.infit.third_lib.fastble.data.DataProcessor;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.TypeUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseConnector {

    /**
     * Holds the base class name even in subclasses, so BLEConnector also logs under
     * "BaseConnector".
     */
    protected String TAG = BaseConnector.class.getSimpleName();

    /**
     * Set by connect from connectGatt; writeCharacteristic and enableTXNotification return false
     * while it is null.
     */
    protected BluetoothGatt mBluetoothGatt;

    /**
     * Assigned only when the link reports STATE_CONNECTED, not when connect is called.
     */
    protected BluetoothDevice mConnectDevice;

    /**
     * One callback object is shared by every connectGatt call, so it works on the current fields
     * rather than on per-connection state.
     */
    private BluetoothGattCallback mCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            BluetoothDevice device = gatt.getDevice();
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED: //连接
                    // The field is filled only when it is empty, for example after disConnect has
                    // cleared it; otherwise the GATT stored by connect is the one used for
                    // discovery below.
                    if (mBluetoothGatt == null) {
                        mBluetoothGatt = gatt;
                    }
                    mConnectDevice = device;
                    LogUtil.i(TAG, "连接设备成功：" + mConnectDevice.getName() + "---" + mConnectDevice.getAddress());
                    //记住连接的设备
                    DataManager.setDeviceName(mConnectDevice.getName());
                    DataManager.setDeviceAddress(mConnectDevice.getAddress());
                    GlobalValue.setConnected(true);
                    // Sticky, so subscribers that register later still receive the latest
                    // connection state.
                    EventBus.getDefault().postSticky(new BLEConnectEvent(mConnectDevice, true));
                    // 扫描服务
                    mBluetoothGatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED: //断开
                    // Handled by the subclass; in BLEConnector this closes the GATT, clears the
                    // flag and posts the disconnected event.
                    disConnect();
                    break;
                case BluetoothProfile.STATE_CONNECTING:  //正在链接
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The lookup uses the stored GATT rather than the gatt argument.
                BluetoothGattService Rx_service = mBluetoothGatt.getService(UUIDConstant.RX_SERVICE_UUID);
                if (Rx_service != null) {
                    BluetoothGattCharacteristic TX_Char = Rx_service.getCharacteristic(UUIDConstant.TX_CHAR_UUID);
                    if (TX_Char != null) {
                        // Moves to the main thread to run enableTXNotification; its boolean result
                        // decides whether the follow-up command is scheduled.
                        Observable.just(0)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(new Function<Integer, Boolean>() {
                                    @Override
                                    public Boolean apply(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                                        return enableTXNotification();
                                    }
                                })
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                                    }

                                    @Override
                                    public void onNext(@io.reactivex.annotations.NonNull Boolean b) {
                                        // True only means the descriptor write was issued, not
                                        // that the peripheral accepted it; devices without a name
                                        // or without the "Bitness" prefix get no follow-up
                                        // command.
                                        if (b) {
                                            //发送心电指令
                                            if (mConnectDevice != null
                                                    && !TextUtils.isEmpty(mConnectDevice.getName())
                                                    && mConnectDevice.getName().startsWith("Bitness")) {
                                                // delay emits after two seconds on RxJava's
                                                // computation scheduler, so the write runs off the
                                                // main thread and is not issued immediately after
                                                // the descriptor write.
                                                Observable.just(0)
                                                        .observeOn(Schedulers.newThread())
                                                        .delay(2, TimeUnit.SECONDS)
                                                        .subscribe(new Observer<Integer>() {
                                                            @Override
                                                            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                                                            }

                                                            @Override
                                                            public void onNext(@io.reactivex.annotations.NonNull Integer integer) {
                                                                writeCharacteristic(PatchCommand.COMMAND_ECG_DATA);
                                                                LogUtil.w(TAG, "订阅心电完成");
                                                            }

                                                            @Override
                                                            public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                                                            }

                                                            @Override
                                                            public void onComplete() {

                                                            }
                                                        });

                                            }
                                        } else {
                                            // Reached when enableTXNotification returned false:
                                            // there is no GATT, or the RX service or TX
                                            // characteristic is missing.
                                            LogUtil.e(TAG, "订阅心电失败");
                                        }
                                    }

                                    @Override
                                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        LogUtil.e(TAG, "未发现 TX_CHAR_UUID");
                    }
                } else {
                    LogUtil.e(TAG, "未发现 RX_SERVICE_UUID");
                }
            } else {
                LogUtil.i(TAG, "onServicesDiscovered: Failed");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // Reads are only logged; nothing in this class requests a read, and the status is not
            // examined.
            LogUtil.i(TAG, "onCharacteristicRead:" + Arrays.toString(TypeUtil.bytes2Hexs(characteristic.getValue())));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Logging only; no pending write waits on this callback.
            LogUtil.i(TAG, "send success:" + Arrays.toString(TypeUtil.bytes2Hexs(characteristic.getValue())));


        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Notifications from the TX characteristic arrive here and are passed to
            // onCharacteristic, which subclasses may override.
            onCharacteristic(gatt, characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        // Any state value that is not recognised falls back to "DISCONNECTED".
        private String stateToString(int state) {
            switch (state) {
                case BluetoothProfile.STATE_CONNECTED:
                    return "CONNECTED";
                case BluetoothProfile.STATE_CONNECTING:
                    return "CONNECTING";
                case BluetoothProfile.STATE_DISCONNECTED:
                    return "DISCONNECTED";
                case BluetoothProfile.STATE_DISCONNECTING:
                    return "DISCONNECTING";
                default:
                    return "DISCONNECTED";
            }
        }
    };

    /**
     * 订阅数据回调
     */
    private boolean enableTXNotification() {
        // Repeats the service and characteristic lookup so the method can run on its own; each
        // missing piece makes it return false.
        if (mBluetoothGatt == null) {
            return false;
        }
        BluetoothGattCharacteristic TxChar = null;

        BluetoothGattService RxService = mBluetoothGatt.getService(UUIDConstant.RX_SERVICE_UUID);
        if (RxService == null) {
            LogUtil.e(TAG, "enableTXNotification Rx service not found!");
            return false;
        }
        TxChar = RxService.getCharacteristic(UUIDConstant.TX_CHAR_UUID);
        if (TxChar == null) {
            LogUtil.e(TAG, "Tx charateristic not found!");
            return false;
        }
        // Both steps are needed for BLE notifications: setCharacteristicNotification makes Android
        // deliver changes locally, and writing ENABLE_NOTIFICATION_VALUE to the CCCD descriptor
        // asks the peripheral to send them.
        mBluetoothGatt.setCharacteristicNotification(TxChar, true);

        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(UUIDConstant.CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);

        return true;
    }

    /**
     * Writes go to RX_CHAR_UUID while notifications come from TX_CHAR_UUID; the method returns
     * false when the GATT, service or characteristic is missing, otherwise the boolean from
     * BluetoothGatt.writeCharacteristic, which only tells whether the write was started.
     */
    protected boolean writeCharacteristic(byte[] data) {
        if (mBluetoothGatt == null) {
            return false;
        }
        BluetoothGattCharacteristic rxChar = null;

        BluetoothGattService RxService = mBluetoothGatt.getService(UUIDConstant.RX_SERVICE_UUID);
        if (RxService == null) {
            LogUtil.e(TAG, "writeCharacteristic " + Arrays.toString(data) + " Rx service not found!");
            return false;
        }
        rxChar = RxService.getCharacteristic(UUIDConstant.RX_CHAR_UUID);
        if (rxChar == null) {
            LogUtil.e(TAG, "Rx charateristic not found!");
            return false;
        }
        // The value must be set first because writeCharacteristic sends whatever bytes the
        // characteristic currently holds.
        rxChar.setValue(data);

        LogUtil.e(TAG, "writeCharacteristic " + Arrays.toString(data) + " Start");

        return mBluetoothGatt.writeCharacteristic(rxChar);
    }

    protected void onCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        byte[] data = characteristic.getValue();
        // Null or empty payloads, and any data that arrives after the connected flag is cleared,
        // are dropped before they reach DataProcessor.
        if (data != null && data.length > 0) {
            if (GlobalValue.isConnected()) {
                DataProcessor.getInstance().handleData(data);
            }
        }
    }

    void connect(BluetoothDevice device) {
        // Closes any previous GATT so only one client connection stays open; the old device
        // reference and the connected flag are left unchanged until the new callback fires, and no
        // disconnected event is posted here.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // autoConnect false requests a direct connection attempt; the returned GATT is stored at
        // once, before STATE_CONNECTED arrives.
        mBluetoothGatt = device.connectGatt(GlobalValue.getContext(), false, mCallback);
    }


    /**
     * 断开连接
     */
    abstract void disConnect();


}
