/*
 * Builds an alarm payload from a list of AlarmItem entries plus a DetailsInfo object that is
 * serialized to a JSON string and stored in otherDetails, so the details travel as text inside the
 * outer object rather than as nested JSON.
 */
package com.allefen.infit.mvp.bean;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class AlarmBeen {

    private static final String TAG = "AlarmBeen";

    public List<AlarmItem> abnormalities;

    public String otherDetails;

    public void addAlarmItem(AlarmItem item) {
        if (abnormalities == null) {
            abnormalities = new ArrayList<>();
        }

        abnormalities.add(item);
    }

    /**
     * Replaces abnormalities with a new empty list and drops any items added earlier, so call it
     * before addAlarmItem; a null disconnectedAt is stored as "-1".
     */
    public void setOtherDetails(float bleLossRate, int beatsNum, String disconnectedAt, UploadBean uploadBean) {
        abnormalities = new ArrayList<>();
        DetailsInfo details = new DetailsInfo();
        details.blePackageLossRate = bleLossRate;
        details.avgHr = beatsNum;
        details.disconnectedAt = disconnectedAt == null ? "-1" : disconnectedAt;
        details.uploadData = uploadBean;
        otherDetails = getGson().toJson(details);
    }

    /**
     * The exclusion matches any field named mEcgs in any class, which keeps UploadBean's raw
     * sample array out of otherDetails while its other fields are still written.
     */
    private Gson getGson() {
        return new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equals("mEcgs");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    public AlarmBeen() {
    }

    /**
     * Uses plain Gson and never sets uploadData, which stays null and so is left out of the JSON.
     */
    public AlarmBeen(float bleLossRate, int beatsNum, String disconnectedAt) {
        abnormalities = new ArrayList<>();
        DetailsInfo details = new DetailsInfo();
        details.blePackageLossRate = bleLossRate;
        details.avgHr = beatsNum;
        details.disconnectedAt = disconnectedAt == null ? "-1" : disconnectedAt;
        otherDetails = new Gson().toJson(details);
    }

}
