/*
 * Pairs one short sample value with a beat analysis result and a long timestamp as a mutable cache
 * entry; the constructor stores all three, and the setters replace them one at a time.
 */
package com.allefen.infit.mvp.bean;

import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;

public class UploadCacheBean {

    private short data;
    /**
     * Stored by reference exactly as passed; neither the constructor nor the setter checks it for
     * null.
     */
    private BeatDetectAndClassifyResult result;
    private long timeStamp;

    public UploadCacheBean(short data, BeatDetectAndClassifyResult result, long timeStamp) {
        this.data = data;
        this.result = result;
        this.timeStamp = timeStamp;
    }

    public short getData() {
        return data;
    }

    public void setData(short data) {
        this.data = data;
    }

    public BeatDetectAndClassifyResult getResult() {
        return result;
    }

    public void setResult(BeatDetectAndClassifyResult result) {
        this.result = result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
