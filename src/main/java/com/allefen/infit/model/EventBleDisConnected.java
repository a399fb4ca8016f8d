/*
 * Event carrying the BleException reported with a disconnect, exposed as a public field.
 */
package com.allefen.infit.model;

import com.clj.fastble.exception.BleException;

/**
 * 蓝牙设备断开连接事件
 */

public class EventBleDisConnected {
    public BleException exception;

    public EventBleDisConnected(BleException exception) {
        this.exception = exception;
    }
}
