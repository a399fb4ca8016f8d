package com.allefen.infit.model;

/**
 * 手环设备连接失败事件
 */

public class EventBleConnetfail {
}
