/*
 * Wraps one RealmCommonStatus packet as an event object; the reference is stored as given and can
 * be replaced through the setter.
 */
package com.allefen.infit.third_lib.event;

import com.allefen.infit.third_lib.fastble.data.packet.RealmCommonStatus;

public class StatusEvent {

    private RealmCommonStatus packet;

    public StatusEvent(RealmCommonStatus packet) {
        this.packet = packet;
    }

    public RealmCommonStatus getPacket() {
        return packet;
    }

    public void setPacket(RealmCommonStatus packet) {
        this.packet = packet;
    }
}
