package com.allefen.infit;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's location fixes: AMap's client needs the phone's location hardware, which the host
 * does not have, so this shadow keeps the listener the app registers and hands it the fixes a run
 * or test gives.
 */
@Implements(AMapLocationClient.class)
public class HostLocationClient {

    private static AMapLocationListener sListener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        sListener = listener;
    }

    @Implementation
    protected void startLocation() {
    }

    @Implementation
    protected void stopLocation() {
    }

    /** a fix at this place, as the device reports it */
    public static void fix(double latitude, double longitude) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setErrorCode(0);
        sListener.onLocationChanged(location);
    }
}
