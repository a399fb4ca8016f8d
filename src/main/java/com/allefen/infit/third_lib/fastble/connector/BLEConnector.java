/*
 * Singleton front end over BaseConnector: callers connect, disconnect or send commands through the
 * one shared instance, which logs each request and hands it to the base class GATT helpers.
 */
package com.allefen.infit.third_lib.fastble.connector;

import android.bluetooth.BluetoothDevice;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.third_lib.event.BLEConnectEvent;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.TypeUtil;

import org.greenrobot.eventbus.EventBus;

public class BLEConnector extends BaseConnector {

    private static BLEConnector sConnector = new BLEConnector();

    private BLEConnector() {

    }

    public static BLEConnector getConnector() {
        return sConnector;
    }

    /**
     * 连接
     */
    public void connectDevice(BluetoothDevice device) {
        LogUtil.i(TAG, "连接设备：" + device.getName() + "---" + device.getAddress());
        connect(device);
    }

    /**
     * 断开连接
     */
    public void disConnectDevice() {
        if (mConnectDevice != null) {
            LogUtil.i(TAG, "断开设备：" + mConnectDevice.getName() + "---" + mConnectDevice.getAddress());
        }
        disConnect();
    }

    /**
     * 发送指令
     */
    public void sendCommand(byte[] cmd) {
        LogUtil.i(TAG, "发送命令：" + TypeUtil.bytes2HexStr(cmd));
        // A command is dropped silently unless the global flag, the GATT and the device are all
        // set, so a send made before the STATE_CONNECTED callback has run does nothing.
        if (GlobalValue.isConnected() && mBluetoothGatt != null && mConnectDevice != null) {
            writeCharacteristic(cmd);
        }
    }

    /**
     * 断开连接
     */
    @Override
    synchronized void disConnect() {
        // Does nothing when no GATT is held, so a second call posts no second disconnected event.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            GlobalValue.setConnected(false);
            // Posted before mConnectDevice is cleared so the sticky event still names the device
            // that dropped.
            EventBus.getDefault().postSticky(new BLEConnectEvent(mConnectDevice, false));
            mBluetoothGatt = null;
            mConnectDevice = null;
        }
    }
}
