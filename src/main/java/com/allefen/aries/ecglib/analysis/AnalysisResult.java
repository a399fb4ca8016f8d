/*
 * Holds a timestamp string, one short sample and a BeatDetectAndClassifyResult in one mutable
 * object; the sample and result types match the argument and return type of
 * AnalysisNative.RhythmDetectAndClassify, so a caller can keep a call's input beside its output.
 */
package com.allefen.aries.ecglib.analysis;

public class AnalysisResult {
    private String timeStamp;
    private short data;
    private BeatDetectAndClassifyResult result;

    public AnalysisResult(String timeStamp, short data, BeatDetectAndClassifyResult result) {
        this.timeStamp = timeStamp;
        this.data = data;
        this.result = result;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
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
}
