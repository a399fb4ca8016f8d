/*
 * Realm-stored GPS point holding coordinates, the distance for this segment, the capture time in
 * milliseconds, and a JSON copy of the point. The four-argument constructor stamps the current
 * time and builds the JSON. The no-argument constructor leaves every field at its default, so
 * fields must then be filled through the setters.
 */
package com.allefen.infit.third_lib.location;

import com.allefen.infit.utils.NumberUtil;

import io.realm.RealmObject;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmGPS extends RealmObject {
    private long id;
    private double lastGeoDistance;//本段里程
    private double latitude;
    private double longitude;
    private long time;
    /**
     * Built only by the four-argument constructor; the setters for latitude, longitude and time do
     * not update it.
     */
    private String json;//格式 {“lng”:116.404, “lat”:39.915, “time”:“时间戳”}

    public RealmGPS() {

    }

    public RealmGPS(long id, double latitude, double longitude, double lastGeoDistance) {
        setId(id);
        setLatitude(latitude);
        setLongitude(longitude);
        // The time is taken when the object is built, not taken from the location fix.
        setTime(System.currentTimeMillis());
        setLastGeoDistance(lastGeoDistance);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lng", longitude);
            jsonObject.put("lat", latitude);
            // The time is stored in seconds with three decimals, so 1234567 ms becomes 1234.567
            // formatted with "#0.000".
            jsonObject.put("time", NumberUtil.format(getTime() / 1000d, "#0.000"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJson(jsonObject.toString());
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public double getLastGeoDistance() {
        return lastGeoDistance;
    }

    public void setLastGeoDistance(double lastGeoDistance) {
        this.lastGeoDistance = lastGeoDistance;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
