/*
 * Mutable holder for one assembled ECG block: samples, time span, fullness flag and loss figures,
 * which start at -1.
 */
package com.allefen.infit.third_lib.fastble.data.base;

/**
 * data blocked
 */
public class DataBlock {
    public float lossRate = -1f;
    public float lossed = -1f;

    public String startTimeStamp;
    public String endTimeStamp;

    public short[] data;

    public boolean isBlockFull;

    @Override
    public String toString() {
        return super.toString();
    }
}
