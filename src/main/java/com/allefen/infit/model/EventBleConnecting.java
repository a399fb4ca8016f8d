package com.allefen.infit.model;

/**
 * 手环设备正在连接事件
 */
public class EventBleConnecting {
}
