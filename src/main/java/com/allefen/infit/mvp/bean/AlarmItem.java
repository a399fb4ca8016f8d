/*
 * Holds one alarm entry whose fields serialize under snake_case JSON keys.
 */
package com.allefen.infit.mvp.bean;

import com.allefen.infit.utils.TimeUtil;
import com.google.gson.annotations.SerializedName;

public class AlarmItem {
    @SerializedName("tag")
    public String tag;

    @SerializedName("off_status")
    public String offStatus;

    @SerializedName("detected_at")
    public String detectedAt;

    public AlarmItem() {
    }

    public AlarmItem(String tag, String offStatus) {
        this.tag = tag;
        this.offStatus = offStatus;
        // The detection time is taken when the item is constructed, not when it is added or sent.
        this.detectedAt = TimeUtil.getTimeString(System.currentTimeMillis());
    }
}
