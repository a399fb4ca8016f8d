/*
 * Network event that passes true to NetworkEvent and adds a public count starting at 0.
 */
package com.allefen.infit.model;

import com.allefen.infit.third_lib.event.NetworkEvent;

/**
 * 网络连接成功事件
 */

public class EventNetWorkConnected extends NetworkEvent {
    public EventNetWorkConnected() {
        super(true);
    }


    public int count = 0;

}
