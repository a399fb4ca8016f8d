/*
 * Detail record that AlarmBeen serializes to JSON; uploadData has no annotation, so its key is the
 * field name uploadData.
 */
package com.allefen.infit.mvp.bean;

import com.google.gson.annotations.SerializedName;

public class DetailsInfo {

    @SerializedName("ble_package_loss_rate")
    public float blePackageLossRate;

    @SerializedName("avg_hr")
    public int avgHr;

    @SerializedName("disconnected_at")
    public String disconnectedAt;

    public UploadBean uploadData;
}
