/*
 * Stand-in for FastBle's BleDevice (com.clj.fastble.data): a scanned device.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice mDevice;

    public BleDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }
}
