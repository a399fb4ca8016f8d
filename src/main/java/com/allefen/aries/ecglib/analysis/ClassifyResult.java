/*
 * Middle layer between a beat result and its measurements: three ints plus an AnalyzeBeatResult
 * reference, which stays null after the no-arg constructor until it is set. Its beatMatch is
 * independent of the one in BeatDetectAndClassifyResult. The reference is stored as given, so
 * changes made through it are seen by every holder of the same object.
 */
package com.allefen.aries.ecglib.analysis;

public class ClassifyResult {
    private int tempClass;
    private int beatMatch;
    private int fidAdj;
    private AnalyzeBeatResult beatResult;

    public ClassifyResult() {
    }

    public ClassifyResult(int tempClass, int beatMatch, int fidAdj, AnalyzeBeatResult beatResult) {
        this.tempClass = tempClass;
        this.beatMatch = beatMatch;
        this.fidAdj = fidAdj;
        this.beatResult = beatResult;
    }

    public int getTempClass() {
        return tempClass;
    }

    public void setTempClass(int tempClass) {
        this.tempClass = tempClass;
    }

    public int getBeatMatch() {
        return beatMatch;
    }

    public void setBeatMatch(int beatMatch) {
        this.beatMatch = beatMatch;
    }

    public int getFidAdj() {
        return fidAdj;
    }

    public void setFidAdj(int fidAdj) {
        this.fidAdj = fidAdj;
    }

    public AnalyzeBeatResult getBeatResult() {
        return beatResult;
    }

    public void setBeatResult(AnalyzeBeatResult beatResult) {
        this.beatResult = beatResult;
    }
}
