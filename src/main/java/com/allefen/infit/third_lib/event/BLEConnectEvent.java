/*
 * Carries a Bluetooth device plus a flag that is true when it has just connected and false when it
 * has disconnected; both connector classes post it as a sticky EventBus event.
 */
package com.allefen.infit.third_lib.event;

import android.bluetooth.BluetoothDevice;

public class BLEConnectEvent {

    private BluetoothDevice device;

    private boolean connect;

    public BLEConnectEvent(BluetoothDevice device, boolean connect) {
        this.device = device;
        this.connect = connect;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }
}
