/*
 * Reads frame fields from a hex string: the first byte is the data type and the second is a
 * length.
 */
package com.allefen.infit.ble;

import android.text.TextUtils;

import com.clj.fastble.utils.HexUtil;

public class ProtocolType {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    
    public static int getDataType(String data) {
        // A null or empty string gives -1. Otherwise the first hex pair is returned as a signed
        // byte.
        if (TextUtils.isEmpty(data)) return -1;
        return HexUtil.hexStringToBytes(data.substring(0, 2))[0];
    }
    
    public static boolean isValidate(String data) {
        byte length = HexUtil.hexStringToBytes(data.substring(2, 4))[0];
        // Valid when twice the length byte covers the rest of the string. For "0105aabbccdd" the
        // length is 5, and 10 >= 12 - 2 holds.
        return length * 2 >= data.length() - 2;
    }
}
