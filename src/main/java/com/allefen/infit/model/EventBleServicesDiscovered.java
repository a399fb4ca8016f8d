/*
 * Event carrying a BluetoothGatt and the status code from service discovery, both exposed as
 * public fields.
 */
package com.allefen.infit.model;

import android.bluetooth.BluetoothGatt;

/**
 * 蓝牙服务可用事件
 */

public class EventBleServicesDiscovered {

    public BluetoothGatt gatt;
    public int status;

    public EventBleServicesDiscovered(BluetoothGatt gatt, int status) {
        this.gatt = gatt;
        this.status = status;
    }

}
