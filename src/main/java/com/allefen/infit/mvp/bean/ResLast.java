/*
 * Holds the reply of users/get-last as three independent nested beans: the latest exercise record,
 * the latest health record and the latest ECG record. Only getters exist, so the values come from
 * whatever builds the object from the response. A part left unset stays null and its getter
 * returns null, so callers check each part before use.
 */
package com.allefen.infit.mvp.bean;

/**
 * users/get-last：最近一次运动、睡眠和心电记录
 */
public class ResLast {

    private FitnessBean fitness;
    private HealthBean health;
    private AriesBean aries;

    public FitnessBean getFitness() {
        return fitness;
    }

    public HealthBean getHealth() {
        return health;
    }

    public AriesBean getAries() {
        return aries;
    }

    /**
     * Latest exercise record. Numbers keep the types of their fields (double kcal and distance,
     * long expend_time) with no unit conversion here, and end_time stays a raw string.
     */
    public static class FitnessBean {
        private int id;
        private int type;
        private double expend_kcal;
        private long expend_time;
        private double distance;
        private int times;
        private String end_time;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public double getExpend_kcal() {
            return expend_kcal;
        }

        public long getExpend_time() {
            return expend_time;
        }

        public double getDistance() {
            return distance;
        }

        public int getTimes() {
            return times;
        }

        public String getEnd_time() {
            return end_time;
        }
    }

    /**
     * Latest health record. The scores and descriptions are strings rather than numbers, so any
     * arithmetic needs parsing first; an unset primitive such as times reads as 0.
     */
    public static class HealthBean {
        private int id;
        private String avg_score;
        private String hrv_rhr_score;
        private String hrv_heart_vitality;
        private String hrv_tolerance;
        private String sleep_quality_star_desc;
        private int times;
        private String end_time;

        public int getId() {
            return id;
        }

        public String getAvg_score() {
            return avg_score;
        }

        public String getHrv_rhr_score() {
            return hrv_rhr_score;
        }

        public String getHrv_heart_vitality() {
            return hrv_heart_vitality;
        }

        public String getHrv_tolerance() {
            return hrv_tolerance;
        }

        public String getSleep_quality_star_desc() {
            return sleep_quality_star_desc;
        }

        public int getTimes() {
            return times;
        }

        public String getEnd_time() {
            return end_time;
        }
    }

    /**
     * Latest ECG record. heartRate and analysisResult are camelCase while the other fields use
     * underscores; when mapped by field name, each must match its response key exactly.
     */
    public static class AriesBean {
        private int id;
        private int heartRate;
        private String analysisResult;
        private int record_count;
        private String detected_at;

        public int getId() {
            return id;
        }

        public int getHeartRate() {
            return heartRate;
        }

        public String getAnalysisResult() {
            return analysisResult;
        }

        public int getRecord_count() {
            return record_count;
        }

        public String getDetected_at() {
            return detected_at;
        }
    }
}
