/*
 * Immutable event object carrying one flag: whether the network is connected.
 */
package com.allefen.infit.third_lib.event;

/**
 * 网络状态事件
 */
public class NetworkEvent {

    private final boolean mConnected;

    public NetworkEvent(boolean connected) {
        mConnected = connected;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
