/*
 * Fixed UUIDs of the patch's Bluetooth serial pass-through: one service, a characteristic the app
 * writes to, a characteristic it receives notifications from, and CCCD.
 */
package com.allefen.infit.data;

import java.util.UUID;

/**
 * 贴片的蓝牙服务与特征值（串口透传）
 */
public class UUIDConstant {
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    //写
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    //通知
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
