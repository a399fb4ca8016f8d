/*
 * Carries ten int measurements for a single beat and is reached through
 * ClassifyResult.getBeatResult, which is itself reached through
 * BeatDetectAndClassifyResult.getBeatFeature. It is a plain mutable holder. No field is checked,
 * derived from another or kept consistent with another, so QT and QTc, for example, can be set
 * independently.
 */
package com.allefen.aries.ecglib.analysis;

//////////////////////////////////////////////////////////////////////////
//
// 类别和类型定义
//
//////////////////////////////////////////////////////////////////////////
public class AnalyzeBeatResult {
    private int onset;
    private int offset;
    private int isoLevel;
    private int beatBegin;
    private int beatEnd;
    private int amp;
    private int PRI;
    private int QT;
    private int QTc;
    private int QRS;

    /**
     * Leaves all ten fields at zero, so a zero read back may be a real value or a field that was
     * never set.
     */
    public AnalyzeBeatResult() {
    }

    /**
     * Arguments are stored in declaration order, onset first and QRS last; since all ten are int,
     * swapping two still compiles, so callers must keep this order.
     */
    public AnalyzeBeatResult(int onset, int offset, int isoLevel, int beatBegin, int beatEnd, int amp, int PRI, int QT, int QTc, int QRS) {
        this.onset = onset;
        this.offset = offset;
        this.isoLevel = isoLevel;
        this.beatBegin = beatBegin;
        this.beatEnd = beatEnd;
        this.amp = amp;
        this.PRI = PRI;
        this.QT = QT;
        this.QTc = QTc;
        this.QRS = QRS;
    }

    public int getOnset() {
        return onset;
    }

    public void setOnset(int onset) {
        this.onset = onset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getIsoLevel() {
        return isoLevel;
    }

    public void setIsoLevel(int isoLevel) {
        this.isoLevel = isoLevel;
    }

    public int getBeatBegin() {
        return beatBegin;
    }

    public void setBeatBegin(int beatBegin) {
        this.beatBegin = beatBegin;
    }

    public int getBeatEnd() {
        return beatEnd;
    }

    public void setBeatEnd(int beatEnd) {
        this.beatEnd = beatEnd;
    }

    public int getAmp() {
        return amp;
    }

    public void setAmp(int amp) {
        this.amp = amp;
    }

    public int getPRI() {
        return PRI;
    }

    public void setPRI(int PRI) {
        this.PRI = PRI;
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

    public int getQRS() {
        return QRS;
    }

    public void setQRS(int QRS) {
        this.QRS = QRS;
    }
}
