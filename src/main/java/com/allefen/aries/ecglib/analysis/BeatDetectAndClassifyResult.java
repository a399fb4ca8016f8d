/*
 * Per-beat output of AnalysisNative.RhythmDetectAndClassify, and also the element type of the list
 * that AnalysisNative.getBatchSummary turns into a SummaryResult. Scalar rate and rhythm values
 * sit at the top level, while detailed measurements are nested two levels deep, through
 * beatFeature to ClassifyResult and then its AnalyzeBeatResult. No setter checks its input.
 */
package com.allefen.aries.ecglib.analysis;

public class BeatDetectAndClassifyResult {
    private int samplesSinceRWaveIfSuccess;
    private int beatType;
    /**
     * Stored apart from the beatMatch inside beatFeature; nothing here copies one to the other, so
     * the two can disagree.
     */
    private int beatMatch;
    private int RRI;
    private int heartRate;
    private int signalQuality;
    /**
     * A plain int; the static lookups in RhythmCodes take such an int and return an empty string
     * when no constant has that code.
     */
    private int rhythmType;
    private boolean pseudoBeatFlag;
    /**
     * Null after the no-arg constructor until setBeatFeature is called, so code reading nested
     * fields must check it first.
     */
    private ClassifyResult beatFeature;

    public BeatDetectAndClassifyResult() {
    }

    public BeatDetectAndClassifyResult(int samplesSinceRWaveIfSuccess, int beatType, int beatMatch, int RRI, int heartRate, int signalQuality, int rhhythmType, boolean pseudoBeatFlag, ClassifyResult beatFeature) {
        this.samplesSinceRWaveIfSuccess = samplesSinceRWaveIfSuccess;
        this.beatType = beatType;
        this.beatMatch = beatMatch;
        this.RRI = RRI;
        this.heartRate = heartRate;
        this.signalQuality = signalQuality;
        // The parameter named rhhythmType is the value stored in rhythmType.
        this.rhythmType = rhhythmType;
        this.pseudoBeatFlag = pseudoBeatFlag;
        this.beatFeature = beatFeature;
    }

    public int getSamplesSinceRWaveIfSuccess() {
        return samplesSinceRWaveIfSuccess;
    }

    public void setSamplesSinceRWaveIfSuccess(int samplesSinceRWaveIfSuccess) {
        this.samplesSinceRWaveIfSuccess = samplesSinceRWaveIfSuccess;
    }

    public int getBeatType() {
        return beatType;
    }

    public void setBeatType(int beatType) {
        this.beatType = beatType;
    }

    public int getBeatMatch() {
        return beatMatch;
    }

    public void setBeatMatch(int beatMatch) {
        this.beatMatch = beatMatch;
    }

    public int getRRI() {
        return RRI;
    }

    public void setRRI(int RRI) {
        this.RRI = RRI;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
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

    public boolean isPseudoBeatFlag() {
        return pseudoBeatFlag;
    }

    public void setPseudoBeatFlag(boolean pseudoBeatFlag) {
        this.pseudoBeatFlag = pseudoBeatFlag;
    }

    public ClassifyResult getBeatFeature() {
        return beatFeature;
    }

    public void setBeatFeature(ClassifyResult beatFeature) {
        this.beatFeature = beatFeature;
    }
}
