/*
 * Parses a raw ECG packet into its sequence number and 16-bit samples; fromBytes is the only way
 * to build one, because the constructor is private.
 */
package com.allefen.infit.third_lib.fastble.data.packet;

import com.allefen.infit.utils.TypeUtil;

/**
 * ECG包：头字节、序号(0-255)、之后每两个字节一个采样点（低字节在前）
 */
public class EcgPacket extends AbstractPacket {

    private int mSequenceID;
    private short[] mECGmeasurements;

    private EcgPacket(byte[] bytes) {
        super(bytes);
    }

    public static EcgPacket fromBytes(byte[] bytes) {
        EcgPacket packet = new EcgPacket(bytes);
        // Masked so the byte reads as unsigned 0-255.
        packet.mSequenceID = bytes[1] & 0xFF;
        // Two bytes per sample after the two header bytes; an odd trailing byte is dropped, so 20
        // or 21 bytes give 9 samples.
        packet.mECGmeasurements = new short[(bytes.length - 2) / 2];
        for (int i = 0; i < packet.mECGmeasurements.length; i++) {
            packet.mECGmeasurements[i] = TypeUtil.LEBytes2Short(new byte[]{bytes[2 + i * 2], bytes[3 + i * 2]});
        }
        return packet;
    }

    public int getSequenceID() {
        return mSequenceID;
    }

    public short[] getECGmeasurements() {
        return mECGmeasurements;
    }
}
