/*
 * Parses a downloaded JSON response into ECG samples plus a nested record of recording details,
 * and can rebuild per-beat analysis objects from the stored feature arrays. fromJson reads the
 * "data" object and splits its comma-separated "ecg" string into Short values. It then hands the
 * "other_details" string to Gson, which fills UploadInfo and its nested beans by matching JSON
 * keys to field names. BeatFeatureBean holds parallel arrays indexed by beat, and toList walks
 * them by that shared index to produce one BeatDetectAndClassifyResult per beat. Parse errors are
 * printed and swallowed, so fromJson always returns a bean, which may be only partly filled.
 */
package com.allefen.infit.mvp.main.common.printer;

import android.text.TextUtils;

import com.allefen.aries.ecglib.analysis.AnalyzeBeatResult;
import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;
import com.allefen.aries.ecglib.analysis.ClassifyResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadBean {

    /**
     * Samples in the order they appear in the "ecg" string, with empty entries dropped; stays null
     * if fromJson fails before that step.
     */
    private Short[] mEcgs;
    /**
     * Set by fromJson from the Gson result; stays null if parsing fails before that point.
     */
    private UploadInfo other_details;

    public Short[] getmEcgs() {
        return this.mEcgs;
    }

    public void setmEcgs(Short[] mEcgs) {
        this.mEcgs = mEcgs;
    }

    /**
     * Gson target: field names such as avg_hr and disconnected_at must match the keys in the
     * other_details JSON, since Gson maps by field name here; absent keys leave the defaults 0,
     * 0.0 or null.
     */
    public static class UploadInfo {

        private int avg_hr;//平均心率
        private String disconnected_at;//数据上传时间
        private double ble_package_loss_rate;
        /**
         * Filled from the "uploadData" key, so renaming this field changes which key Gson reads.
         */
        private UploadDataBean uploadData;


        public int getAvg_hr() {
            return this.avg_hr;
        }

        public void setAvg_hr(int avg_hr) {
            this.avg_hr = avg_hr;
        }

        public UploadDataBean getUploadData() {
            return this.uploadData;
        }

        public void setUploadData(UploadDataBean uploadData) {
            this.uploadData = uploadData;
        }

        public String getDisconnected_at() {
            return this.disconnected_at;
        }

        public void setDisconnected_at(String disconnected_at) {
            this.disconnected_at = disconnected_at;
        }

        public double getBle_package_loss_rate() {
            return this.ble_package_loss_rate;
        }

        public void setBle_package_loss_rate(double ble_package_loss_rate) {
            this.ble_package_loss_rate = ble_package_loss_rate;
        }

        /**
         * The capitalised field names TimeStamp, LastUpdateCount, BeatFeature and DetectResult are
         * the keys Gson looks for; renaming them to Java style would leave them unfilled.
         */
        public static class UploadDataBean {

            private String TimeStamp;
            private int LastUpdateCount;
            private BeatFeatureBean BeatFeature;
            private DetectResultBean DetectResult;

            public String getTimeStamp() {
                return this.TimeStamp;
            }

            public void setTimeStamp(String TimeStamp) {
                this.TimeStamp = TimeStamp;
            }

            public BeatFeatureBean getBeatFeature() {
                return this.BeatFeature;
            }

            public void setBeatFeature(BeatFeatureBean BeatFeature) {
                this.BeatFeature = BeatFeature;
            }

            public DetectResultBean getDetectResult() {
                return this.DetectResult;
            }

            public void setDetectResult(DetectResultBean DetectResult) {
                this.DetectResult = DetectResult;
            }

            public int getLastUpdateCount() {
                return this.LastUpdateCount;
            }

            public void setLastUpdateCount(int LastUpdateCount) {
                this.LastUpdateCount = LastUpdateCount;
            }

            /**
             * Holds single values, unlike BeatFeatureBean, which holds one array entry per beat.
             */
            public static class DetectResultBean {
                private int QT;//QT间期
                private int PRI;//PR间期
                private int QRS;//QRS间期
                private int QTc;//QT校正值
                private int RRI;//R-R间期
                private int beatCount;
                private int heartRate;
                private int rhythmType;
                private int signalQuality;
                //分析报告
                private String analysisResult;

                public int getQT() {
                    return QT;
                }

                public void setQT(int QT) {
                    this.QT = QT;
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

                public int getQTc() {
                    return QTc;
                }

                public void setQTc(int QTc) {
                    this.QTc = QTc;
                }

                public int getRRI() {
                    return RRI;
                }

                public void setRRI(int RRI) {
                    this.RRI = RRI;
                }

                public int getBeatCount() {
                    return beatCount;
                }

                public void setBeatCount(int beatCount) {
                    this.beatCount = beatCount;
                }

                public int getHeartRate() {
                    return heartRate;
                }

                public void setHeartRate(int heartRate) {
                    this.heartRate = heartRate;
                }

                public int getRhythmType() {
                    return rhythmType;
                }

                public void setRhythmType(int rhythmType) {
                    this.rhythmType = rhythmType;
                }

                public int getSignalQuality() {
                    return signalQuality;
                }

                public void setSignalQuality(int signalQuality) {
                    this.signalQuality = signalQuality;
                }

                public String getAnalysisResult() {
                    return analysisResult;
                }

                public void setAnalysisResult(String analysisResult) {
                    this.analysisResult = analysisResult;
                }
            }

            /**
             * Parallel arrays where index i describes the same beat in every array; toList reads
             * every one of them at each index, so they must stay aligned and equally long.
             */
            public static class BeatFeatureBean {
                private int[] QT;//QT间期
                private int[] PRI;//PR间期
                private int[] QRS;//QRS间期
                private int[] QTc;//QT校正值
                private int[] RRI;//R-R间期
                private int[] amp;
                private int[] onset;
                private int[] offset;
                private int[] beatEnd;
                private int[] beatType;
                private int[] isoLevel;
                private int[] beatBegin;
                private int[] beatMatch;
                private int[] rhythmType;
                private int[] signalQuality;
                private boolean[] pseudoBeatFlag;
                private int[] samplesSinceRWaveIfSuccess;

                public int[] getQT() {
                    return QT;
                }

                public void setQT(int[] QT) {
                    this.QT = QT;
                }

                public int[] getPRI() {
                    return PRI;
                }

                public void setPRI(int[] PRI) {
                    this.PRI = PRI;
                }

                public int[] getQRS() {
                    return QRS;
                }

                public void setQRS(int[] QRS) {
                    this.QRS = QRS;
                }

                public int[] getQTc() {
                    return QTc;
                }

                public void setQTc(int[] QTc) {
                    this.QTc = QTc;
                }

                public int[] getRRI() {
                    return RRI;
                }

                public void setRRI(int[] RRI) {
                    this.RRI = RRI;
                }

                public int[] getAmp() {
                    return amp;
                }

                public void setAmp(int[] amp) {
                    this.amp = amp;
                }

                public int[] getOnset() {
                    return onset;
                }

                public void setOnset(int[] onset) {
                    this.onset = onset;
                }

                public int[] getOffset() {
                    return offset;
                }

                public void setOffset(int[] offset) {
                    this.offset = offset;
                }

                public int[] getBeatEnd() {
                    return beatEnd;
                }

                public void setBeatEnd(int[] beatEnd) {
                    this.beatEnd = beatEnd;
                }

                public int[] getBeatType() {
                    return beatType;
                }

                public void setBeatType(int[] beatType) {
                    this.beatType = beatType;
                }

                public int[] getIsoLevel() {
                    return isoLevel;
                }

                public void setIsoLevel(int[] isoLevel) {
                    this.isoLevel = isoLevel;
                }

                public int[] getBeatBegin() {
                    return beatBegin;
                }

                public void setBeatBegin(int[] beatBegin) {
                    this.beatBegin = beatBegin;
                }

                public int[] getBeatMatch() {
                    return beatMatch;
                }

                public void setBeatMatch(int[] beatMatch) {
                    this.beatMatch = beatMatch;
                }

                public int[] getRhythmType() {
                    return rhythmType;
                }

                public void setRhythmType(int[] rhythmType) {
                    this.rhythmType = rhythmType;
                }

                public int[] getSignalQuality() {
                    return signalQuality;
                }

                public void setSignalQuality(int[] signalQuality) {
                    this.signalQuality = signalQuality;
                }

                public boolean[] getPseudoBeatFlag() {
                    return pseudoBeatFlag;
                }

                public void setPseudoBeatFlag(boolean[] pseudoBeatFlag) {
                    this.pseudoBeatFlag = pseudoBeatFlag;
                }

                public int[] getSamplesSinceRWaveIfSuccess() {
                    return samplesSinceRWaveIfSuccess;
                }

                public void setSamplesSinceRWaveIfSuccess(int[] samplesSinceRWaveIfSuccess) {
                    this.samplesSinceRWaveIfSuccess = samplesSinceRWaveIfSuccess;
                }

                /**
                 * Builds size results by reading index i from every array. Each array must be
                 * non-null and hold at least size entries, or a NullPointerException or
                 * ArrayIndexOutOfBoundsException is thrown; size 0 returns an empty list. For
                 * example, size 3 reads indices 0, 1 and 2 only, and any entries past that are
                 * ignored.
                 */
                public List<BeatDetectAndClassifyResult> toList(int size) {
                    List<BeatDetectAndClassifyResult> mList = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        BeatDetectAndClassifyResult result = new BeatDetectAndClassifyResult();
                        // Detection and classification values go directly on result; the interval
                        // and boundary values are nested further down.
                        result.setRRI(RRI[i]);
                        result.setBeatMatch(beatMatch[i]);
                        result.setBeatType(beatType[i]);
                        result.setPseudoBeatFlag(pseudoBeatFlag[i]);
                        result.setRhythmType(rhythmType[i]);
                        result.setSamplesSinceRWaveIfSuccess(samplesSinceRWaveIfSuccess[i]);
                        result.setSignalQuality(signalQuality[i]);
                        // The interval, amplitude and boundary values go into a separate
                        // AnalyzeBeatResult, which is attached to result.
                        AnalyzeBeatResult beatResult = new AnalyzeBeatResult();
                        beatResult.setPRI(PRI[i]);
                        beatResult.setQRS(QRS[i]);
                        beatResult.setQT(QT[i]);
                        beatResult.setQTc(QTc[i]);
                        beatResult.setAmp(amp[i]);
                        beatResult.setBeatBegin(beatBegin[i]);
                        beatResult.setBeatEnd(beatEnd[i]);
                        beatResult.setIsoLevel(isoLevel[i]);
                        beatResult.setOffset(offset[i]);
                        beatResult.setOnset(onset[i]);

                        // setBeatFeature takes a ClassifyResult, so beatResult has to be wrapped
                        // in one before it can be attached.
                        ClassifyResult classifyResult = new ClassifyResult();
                        classifyResult.setBeatResult(beatResult);
                        result.setBeatFeature(classifyResult);

                        // The list keeps array order, so list index i is beat index i.
                        mList.add(result);
                    }

                    return mList;
                }
            }
        }
    }

    public UploadInfo getOther_details() {
        return other_details;
    }

    public void setOther_details(UploadInfo other_details) {
        this.other_details = other_details;
    }

    /**
     * Expects data.ecg and data.other_details; other_details is read as a string and parsed a
     * second time by Gson into UploadInfo.
     */
    public static DownloadBean fromJson(String resultStr) {
        DownloadBean bean = new DownloadBean();
        // Any exception (malformed JSON, missing key, bad sample, Gson failure) lands in the
        // catch. Fields set before the failure keep their values and later ones stay null. For
        // example, an "ecg" of "12,abc" throws in Short.valueOf, which leaves both mEcgs and
        // other_details null.
        try {
            JSONObject object = new JSONObject(resultStr);
            JSONObject object1 = object.getJSONObject("data");
            String ecgStr = object1.getString("ecg");
            // split drops trailing empty strings but keeps inner ones, so "1,,2," gives "1", "",
            // "2". The isEmpty check then skips the middle entry. A value with a space such as "
            // 2", or one outside -32768..32767, makes Short.valueOf throw.
            String[] str = ecgStr.split(",");
            List<Short> ecgs = new ArrayList<>();
            Short ecg;
            for (int i = 0; i < str.length; i++) {
                if (!TextUtils.isEmpty(str[i])) {
                    ecg = Short.valueOf(str[i]);
                    // Inserting at ecgs.size() appends to the end, keeping the input order.
                    ecgs.add(ecgs.size(), ecg);
                }
            }

            // The array is sized exactly to the list, so toArray fills this array instead of
            // allocating a new one.
            Short[] dataS = new Short[ecgs.size()];
            ecgs.toArray(dataS);
            bean.setmEcgs(dataS);

            String other_details = object1.getString("other_details");

            Gson gson = new Gson();
            UploadInfo info = gson.fromJson(other_details, DownloadBean.UploadInfo.class);
            bean.setOther_details(info);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return bean;
    }
}
