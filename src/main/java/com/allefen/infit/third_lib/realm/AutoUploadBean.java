/*
 * Realm-stored ECG upload waiting to be retried. It holds JSON for the abnormalities and the
 * details, the local file path, the user id and a time stamp, all as strings.
 */
package com.allefen.infit.third_lib.realm;

import io.realm.RealmObject;

/**
 * 上传失败、等待网络恢复后重传的心电记录
 */
public class AutoUploadBean extends RealmObject {

    private String abnormalitiesJson;
    private String uploadFilePath;
    private String detailJson;
    private String uId;
    private String timeStamp;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public AutoUploadBean() {
    }

    public AutoUploadBean(String abnormalitiesJson, String uploadFilePath, String detailJson, String uId, String timeStamp) {
        this.abnormalitiesJson = abnormalitiesJson;
        this.uploadFilePath = uploadFilePath;
        this.detailJson = detailJson;
        this.uId = uId;
        this.timeStamp = timeStamp;
    }

    public String getAbnormalitiesJson() {
        return abnormalitiesJson;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public String getDetailJson() {
        return detailJson;
    }

    public String getuId() {
        return uId;
    }
}
