/*
 * Base for decoded packets: it keeps the raw bytes, their length as a byte, and the type field
 * that subByte(…, 4, 8) takes from the first byte, which is the same field PacketFactory
 * dispatches on.
 */
package com.allefen.infit.third_lib.fastble.data.packet;

import com.allefen.infit.utils.TypeUtil;

/**
 * 包基类
 */
public abstract class AbstractPacket {

    protected byte mTotalLength;
    protected byte mPacketType;
    protected byte[] mBytes;

    protected AbstractPacket(byte[] bytes) {
        init(bytes);
    }

    public void init(byte[] bytes) {
        mBytes = bytes;
        mTotalLength = (byte) (bytes.length);
        mPacketType = TypeUtil.subByte(bytes[0], 4, 8);
    }

    public byte getPacketType() {
        return mPacketType;
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
