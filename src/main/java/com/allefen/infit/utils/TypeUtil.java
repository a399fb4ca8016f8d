/*
 * Converts between bytes and numbers in either byte order, joins byte arrays and prints them as
 * hex; EcgPacket uses LEBytes2Short for its samples.
 */
package com.allefen.infit.utils;

/**
 * 字节与数值的转换
 */
public class TypeUtil {

    /**
     * 取字节中 [start, end) 位
     */
    public static byte subByte(byte b, int start, int end) {
        // The mask keeps end - start bits and drops any sign bits shifted in: 0xB4 with start 2
        // and end 5 gives 5.
        return (byte) ((b >> start) & ((1 << (end - start)) - 1));
    }

    public static short BEBytes2Short(byte[] bytes) {
        return (short) BEBytes2Long(bytes);
    }

    public static int BEBytes2Int(byte[] bytes) {
        return (int) BEBytes2Long(bytes);
    }

    public static long BEBytes2Long(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            // Each byte is taken unsigned and shifted in from the right, so {0x12, 0x34} gives
            // 0x1234; only the last eight bytes survive in a long.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static short LEBytes2Short(byte[] bytes) {
        return (short) LEBytes2Int(bytes);
    }

    public static int LEBytes2Int(byte[] bytes) {
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            // Walks from the last byte, so the first byte is least significant: {0x34, 0x12} gives
            // 0x1234, and the cast in LEBytes2Short makes {0xFF, 0xFF} give -1.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static byte[] short2LEBytes(short value) {
        // Low byte first, matching LEBytes2Int.
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] int2LEBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] concat(byte[] first, byte[] second) {
        return concatAll(first, second);
    }

    /**
     * Sizes the result once, then copies each array at a running offset.
     */
    public static byte[] concatAll(byte[] first, byte[]... rest) {
        int length = first.length;
        for (byte[] array : rest) {
            length += array.length;
        }
        byte[] result = new byte[length];
        System.arraycopy(first, 0, result, 0, first.length);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    public static String[] bytes2Hexs(byte[] bytes) {
        // A null array gives an empty result instead of failing.
        String[] hexs = new String[bytes == null ? 0 : bytes.length];
        for (int i = 0; i < hexs.length; i++) {
            hexs[i] = String.format("%02X", bytes[i]);
        }
        return hexs;
    }

    public static String bytes2HexStr(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (String hex : bytes2Hexs(bytes)) {
            builder.append(hex).append(' ');
        }
        // Hex pairs are separated by spaces with no trailing space: {0x0A, 0xFF} gives 0A FF.
        return builder.toString().trim();
    }
}
