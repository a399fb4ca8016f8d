/*
 * Validates a raw byte array and builds the packet its type selects, returning null when any check
 * fails.
 */
package com.allefen.infit.third_lib.fastble.data.packet;

import com.allefen.infit.utils.TypeUtil;

public class PacketFactory {
    public static final byte TYPE_HANDSHAKE = 0x01;
    public static final byte TYPE_COMMAND = 0x02;
    public static final byte TYPE_COMMON_STATUS = 0x03;
    public static final byte TYPE_ECG = 0x04;
    public static final byte TYPE_ALARM = 0x05;
    public static final byte[] CONFIRM = {0x41,0x00, 0x00};

    public static Object fromByteArray(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // The header's low field n gives an expected length of n*2+1.
        byte count = TypeUtil.subByte(bytes[0], 0, 4);
        byte flag = (byte) (count * 2 + 1);
        byte type = TypeUtil.subByte(bytes[0], 4, 8);
        if (bytes.length > 20 || bytes.length < 3)
            return null;
        // A 20-byte array skips the length match; any other array must be n*2+1 bytes long or one
        // less. Header 0x52, for example, gives 5, so 5 or 4 bytes pass and 6 fails.
        if (bytes.length != 20 && flag != bytes.length && flag != bytes.length + 1)
            return null;
        if (type > 0x05 || type < 0x01)
            return null;
        Object packet = null;
        switch (type) {
            case TYPE_HANDSHAKE:
                // Handshake packets produce no object, so the caller gets null.
                break;
            case TYPE_COMMAND:
                packet = CommandPacket.fromBytes(bytes);
                break;
            case TYPE_COMMON_STATUS:
                packet = RealmCommonStatus.fromBytes(bytes);
                break;
            case TYPE_ECG:
                packet = EcgPacket.fromBytes(bytes);
                break;
            case TYPE_ALARM:
                packet = AlarmPacket.fromBytes(bytes);
                break;
        }
        return packet;
    }
}
