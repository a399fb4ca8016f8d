/*
 * Batch summary returned by AnalysisNative.getBatchSummary for a list of
 * BeatDetectAndClassifyResult. It holds the kinds of values the beat results carry (heart rate,
 * RRI, signal quality and rhythm type) together with PRI, QRS, QT and QTc, which per beat live in
 * the nested AnalyzeBeatResult. It also holds a beat count and a result string. Like the beat
 * classes, it is a plain mutable holder with no checks.
 */
package com.allefen.aries.ecglib.analysis;

//////////////////////////////////////////////////////////////////////////
//
// JNI Result Model
//
//////////////////////////////////////////////////////////////////////////
public class SummaryResult {
    private int heartRate;
    private int RRI;
    private int PRI;
    private int QRS;
    private int QT;
    private int QTc;
    private int beatCount;
    private int signalQuality;
    private int rhythmType;
    /**
     * The only reference field; it is null after the no-arg constructor until set, unlike the int
     * fields, which start at zero.
     */
    private String analysisResult;

    public SummaryResult() {
    }

    /**
     * Nine ints come before the string in a fixed order, heartRate first and rhythmType last;
     * mixing up two of them still compiles, so keep the order.
     */
    public SummaryResult(int heartRate, int RRI, int PRI, int QRS, int QT, int QTc, int beatCount, int signalQuality, int rhythmType, String analysisResult) {
        this.heartRate = heartRate;
        this.RRI = RRI;
        this.PRI = PRI;
        this.QRS = QRS;
        this.QT = QT;
        this.QTc = QTc;
        this.beatCount = beatCount;
        this.signalQuality = signalQuality;
        this.rhythmType = rhythmType;
        this.analysisResult = analysisResult;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getRRI() {
        return RRI;
    }

    public void setRRI(int RRI) {
        this.RRI = RRI;
    }

    public int getPRI() {
        return PRI;
    }

    public void setPRI(int PRI) {
        this.PRI = PRI;
    }

    public int getQRS() {
        return QRS;
    }

    public void setQRS(int QRS) {
        this.QRS = QRS;
    }

    public int getQT() {
        return QT;
    }

    public void setQT(int QT) {
        this.QT = QT;
    }

    public int getQTc() {
        return QTc;
    }

    public void setQTc(int QTc) {
        this.QTc = QTc;
    }

    public int getBeatCount() {
        return beatCount;
    }

    public void setBeatCount(int beatCount) {
        this.beatCount = beatCount;
    }

    public int getSignalQuality() {
        return signalQuality;
    }

    public void setSignalQuality(int signalQuality) {
        this.signalQuality = signalQuality;
    }

    public int getRhythmType() {
        return rhythmType;
    }

    public void setRhythmType(int rhythmType) {
        this.rhythmType = rhythmType;
    }

    public String getAnalysisResult() {
        return analysisResult;
    }

    public void setAnalysisResult(String analysisResult) {
        this.analysisResult = analysisResult;
    }
}
