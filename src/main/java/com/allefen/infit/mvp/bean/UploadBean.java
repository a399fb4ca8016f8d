package com.allefen.infit.mvp.bean;

import com.allefen.aries.ecglib.analysis.AnalyzeBeatResult;
import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;
import com.allefen.aries.ecglib.analysis.ClassifyResult;
import com.allefen.aries.ecglib.analysis.SummaryResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UploadBean {

    /**
     * Raw sample array; toJson here includes it, but it is left out when AlarmBeen serializes the
     * bean.
     */
    private short[] mEcgs;

    public short[] getmEcgs() {
        return mEcgs;
    }

    public void setmEcgs(short[] mEcgs) {
        this.mEcgs = mEcgs;
    }

    private String TimeStamp;

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    /**
     * SummaryResult and BeatDetectAndClassifyResult come from the ecglib analysis package, and
     * Gson serializes them by their own fields.
     */
    private SummaryResult DetectResult;

    public SummaryResult getDetectResult() {
        return DetectResult;
    }

    public void setDetectResult(SummaryResult detectResult) {
        DetectResult = detectResult;
    }

    private int LastUpdateCount;

    public int getLastUpdateCount() {
        return LastUpdateCount;
    }

    public void setLastUpdateCount(int lastUpdateCount) {
        LastUpdateCount = lastUpdateCount;
    }

    /**
     * Null when fromList received no beats, in which case toJson leaves the BeatFeature key out.
     */
    private BeatFeature BeatFeature;

    public BeatFeature getBeatFeature() {
        return BeatFeature;
    }

    public void setBeatFeature(BeatFeature beatFeature) {
        BeatFeature = beatFeature;
    }

    /**
     * Column layout of beat data: index i of every array describes the same beat, and fromList
     * gives every array the same length as its input list.
     */
    public static class BeatFeature {

        private int[] RRI;

        public int[] getRRI() {
            return RRI;
        }

        public void setRRI(int[] RRI) {
            this.RRI = RRI;
        }

        private int[] beatMatch;

        public int[] getBeatMatch() {
            return beatMatch;
        }

        public void setBeatMatch(int[] beatMatch) {
            this.beatMatch = beatMatch;
        }

        private int[] PRI;

        public int[] getPRI() {
            return PRI;
        }

        public void setPRI(int[] PRI) {
            this.PRI = PRI;
        }

        private int[] QRS;

        public int[] getQRS() {
            return QRS;
        }

        public void setQRS(int[] QRS) {
            this.QRS = QRS;
        }

        private int[] QT;

        public int[] getQT() {
            return QT;
        }

        public void setQT(int[] QT) {
            this.QT = QT;
        }

        private int[] QTc;

        public int[] getQTc() {
            return QTc;
        }

        public void setQTc(int[] QTc) {
            this.QTc = QTc;
        }

        private int[] amp;

        public int[] getAmp() {
            return amp;
        }

        public void setAmp(int[] amp) {
            this.amp = amp;
        }

        private int[] beatBegin;

        public int[] getBeatBegin() {
            return beatBegin;
        }

        public void setBeatBegin(int[] beatBegin) {
            this.beatBegin = beatBegin;
        }

        private int[] beatEnd;

        public int[] getBeatEnd() {
            return beatEnd;
        }

        public void setBeatEnd(int[] beatEnd) {
            this.beatEnd = beatEnd;
        }

        private int[] isoLevel;

        public int[] getIsoLevel() {
            return isoLevel;
        }

        public void setIsoLevel(int[] isoLevel) {
            this.isoLevel = isoLevel;
        }

        private int[] offset;

        public int[] getOffset() {
            return offset;
        }

        public void setOffset(int[] offset) {
            this.offset = offset;
        }

        private int[] onset;

        public int[] getOnset() {
            return onset;
        }

        public void setOnset(int[] onset) {
            this.onset = onset;
        }

        private int[] beatType;

        public int[] getBeatType() {
            return beatType;
        }

        public void setBeatType(int[] beatType) {
            this.beatType = beatType;
        }

        private boolean[] pseudoBeatFlag;

        public boolean[] getPseudoBeatFlag() {
            return pseudoBeatFlag;
        }

        public void setPseudoBeatFlag(boolean[] pseudoBeatFlag) {
            this.pseudoBeatFlag = pseudoBeatFlag;
        }

        private int[] rhythmType;

        public int[] getRhythmType() {
            return rhythmType;
        }

        public void setRhythmType(int[] rhythmType) {
            this.rhythmType = rhythmType;
        }

        private int[] samplesSinceRWaveIfSuccess;

        public int[] getSamplesSinceRWaveIfSuccess() {
            return samplesSinceRWaveIfSuccess;
        }

        public void setSamplesSinceRWaveIfSuccess(int[] samplesSinceRWaveIfSuccess) {
            this.samplesSinceRWaveIfSuccess = samplesSinceRWaveIfSuccess;
        }

        private int[] signalQuality;

        public int[] getSignalQuality() {
            return signalQuality;
        }

        public void setSignalQuality(int[] signalQuality) {
            this.signalQuality = signalQuality;
        }

        /**
         * Returns null for a null or empty list, so callers must handle a missing BeatFeature;
         * otherwise it allocates seventeen arrays of the list size and fills them in one pass.
         */
        public static BeatFeature fromList(LinkedList<BeatDetectAndClassifyResult> results) {
            if (results == null || results.size() == 0) {
                return null;
            }

            int length = results.size();
            int[] RRI = new int[length];
            int[] beatMatch = new int[length];

            int[] PRI = new int[length];
            int[] QRS = new int[length];
            int[] QT = new int[length];
            int[] QTc = new int[length];
            int[] amp = new int[length];
            int[] beatBegin = new int[length];
            int[] beatEnd = new int[length];
            int[] isoLevel = new int[length];
            int[] offset = new int[length];
            int[] onset = new int[length];

            int[] beatType = new int[length];
            boolean[] pseudoBeatFlag = new boolean[length];
            int[] rhythmType = new int[length];
            int[] samplesSinceRWaveIfSuccess = new int[length];
            int[] signalQuality = new int[length];


            // Each iteration copies one beat, so the order of the arrays matches the order of the
            // input list.
            for (int i = 0; i < length; i++) {
                RRI[i] = results.get(i).getRRI();
                beatMatch[i] = results.get(i).getBeatMatch();

                // Ten measurements live on the nested result; if either level is null, that beat's
                // slots keep Java's default of 0. Example: for three beats where the second has no
                // nested result, PRI becomes {p0, 0, p2}, with the same zero gap in QRS through
                // onset.
                if (results.get(i).getBeatFeature() != null
                        && results.get(i).getBeatFeature().getBeatResult() != null) {

                    PRI[i] = results.get(i).getBeatFeature().getBeatResult().getPRI();
                    QRS[i] = results.get(i).getBeatFeature().getBeatResult().getQRS();
                    QT[i] = results.get(i).getBeatFeature().getBeatResult().getQT();
                    QTc[i] = results.get(i).getBeatFeature().getBeatResult().getQTc();
                    amp[i] = results.get(i).getBeatFeature().getBeatResult().getAmp();
                    beatBegin[i] = results.get(i).getBeatFeature().getBeatResult().getBeatBegin();
                    beatEnd[i] = results.get(i).getBeatFeature().getBeatResult().getBeatEnd();
                    isoLevel[i] = results.get(i).getBeatFeature().getBeatResult().getIsoLevel();
                    offset[i] = results.get(i).getBeatFeature().getBeatResult().getOffset();
                    onset[i] = results.get(i).getBeatFeature().getBeatResult().getOnset();
                }

                // These five fields sit on the top-level result, so they are copied even when the
                // nested measurements are missing.
                beatType[i] = results.get(i).getBeatType();
                pseudoBeatFlag[i] = results.get(i).isPseudoBeatFlag();
                rhythmType[i] = results.get(i).getRhythmType();
                samplesSinceRWaveIfSuccess[i] = results.get(i).getSamplesSinceRWaveIfSuccess();
                signalQuality[i] = results.get(i).getSignalQuality();
            }


            // Assigns the private fields directly because the factory is inside the class; the
            // arrays are handed over, not copied.
            BeatFeature beatFeature = new BeatFeature();
            beatFeature.RRI = RRI;
            beatFeature.beatMatch = beatMatch;
            beatFeature.PRI = PRI;
            beatFeature.QRS = QRS;
            beatFeature.QT = QT;
            beatFeature.QTc = QTc;
            beatFeature.amp = amp;
            beatFeature.beatBegin = beatBegin;
            beatFeature.beatEnd = beatEnd;
            beatFeature.isoLevel = isoLevel;
            beatFeature.offset = offset;
            beatFeature.onset = onset;
            beatFeature.beatType = beatType;
            beatFeature.pseudoBeatFlag = pseudoBeatFlag;
            beatFeature.rhythmType = rhythmType;
            beatFeature.samplesSinceRWaveIfSuccess = samplesSinceRWaveIfSuccess;
            beatFeature.signalQuality = signalQuality;

            return beatFeature;
        }

        /**
         * Rebuilds length result objects starting at index 0. length must not exceed any array's
         * size, and all seventeen arrays must be non-null; otherwise an
         * ArrayIndexOutOfBoundsException or a NullPointerException is thrown. Passing
         * getRRI().length rebuilds every beat.
         */
        public List<BeatDetectAndClassifyResult> toList(int length) {
            List<BeatDetectAndClassifyResult> results = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                BeatDetectAndClassifyResult result = new BeatDetectAndClassifyResult();
                result.setRRI(this.RRI[i]);
                result.setBeatMatch(this.beatMatch[i]);

                result.setBeatType(this.beatType[i]);
                result.setPseudoBeatFlag(this.pseudoBeatFlag[i]);
                result.setRhythmType(this.rhythmType[i]);
                result.setSamplesSinceRWaveIfSuccess(this.samplesSinceRWaveIfSuccess[i]);
                result.setSignalQuality(this.signalQuality[i]);

                // Every rebuilt beat gets a nested measurement object, even one whose source had
                // none, so a beat that fromList stored as zeros comes back with a result holding
                // zeros rather than null.
                AnalyzeBeatResult beatFeature = new AnalyzeBeatResult();
                beatFeature.setPRI(this.PRI[i]);
                beatFeature.setQRS(this.QRS[i]);
                beatFeature.setQT(this.QT[i]);
                beatFeature.setQTc(this.QTc[i]);
                beatFeature.setAmp(this.amp[i]);
                beatFeature.setBeatBegin(this.beatBegin[i]);
                beatFeature.setBeatEnd(this.beatEnd[i]);
                beatFeature.setIsoLevel(this.isoLevel[i]);
                beatFeature.setOffset(this.offset[i]);
                beatFeature.setOnset(this.onset[i]);

                // The measurements are wrapped in classifyResult, which is attached to result.
                ClassifyResult classifyResult = new ClassifyResult();
                classifyResult.setBeatResult(beatFeature);
                result.setBeatFeature(classifyResult);

                // Results are appended in index order, so the list order matches the arrays.
                results.add(result);
            }

            return results;
        }


    }

    /**
     * Plain Gson leaves out null fields and includes mEcgs, unlike AlarmBeen's serializer.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Parses JSON keyed by the field names above; absent keys leave their fields null or 0, and a
     * null input string yields null.
     */
    public static UploadBean toDomain(String json) {
        return new GsonBuilder()
                .serializeNulls()
                .create()
                .fromJson(json, UploadBean.class);

    }

}
