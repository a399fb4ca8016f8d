package com.allefen.infit.model;

/**
 * 蓝牙设备连接成功事件
 */
public class EventBleConnected {
}
