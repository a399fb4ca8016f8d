/*
 * Background service that tracks the distance covered during an activity, identified by an id from
 * the starting intent. onCreate sets up a location client that reports every 5 seconds. Start and
 * stop intents switch the isAlive flag, which gates both the client and the listener. Each
 * accepted fix adds its distance from the previous fix to a running total; the total is posted as
 * a sticky EventGPS and the point is saved to Realm. onDestroy stops the client and closes the
 * Realm opened at creation.
 */
package com.allefen.infit.movement;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.db.RealmGPS;
import com.allefen.infit.model.EventGPS;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.NumberUtil;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class GPSService extends Service {
    private static final String TAG = GPSService.class.getName();

    /**
     * Intent extra key for the activity id, and the two actions that start and stop tracking.
     */
    public static final String ACTION_ID = "gps_id";
    public static final String ACTION_STARTGPS = "start_gps";
    public static final String ACTION_STOPGPS = "stop_gps";

    private Realm realm;
    /**
     * Previous accepted fix. It is not reset on a start action, so a restart in the same service
     * instance measures from the last fix seen before the stop.
     */
    private AMapLocation mLastaMapLocation;
    /**
     * Static, so the total is shared by all instances in the process; only a start action resets
     * it to 0.
     */
    private static double mTotalDistance;
    /**
     * Gates both the client in onStartCommand and the listener, so fixes arriving after a stop are
     * ignored.
     */
    private boolean isAlive = false;

    private long id;

    public AMapLocationClient mLocationClient = null;

    @Override
    public void onCreate() {
        super.onCreate();
        initGaode();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // The id is read on every intent, including a stop, and is 0 when the extra is absent;
            // it is saved with each point.
            id = intent.getLongExtra(ACTION_ID, 0);
            switch (action) {
                case ACTION_STARTGPS:
                    isAlive = true;
                    mTotalDistance = 0;
                    break;
                case ACTION_STOPGPS:
                    isAlive = false;
                    break;
            }
        }
        // A null intent leaves isAlive unchanged, so the client follows the last known state. When
        // tracking is not active, the service stops itself and location updates stop.
        if (!isAlive) {
            stopSelf();
            mLocationClient.stopLocation();
        } else {
            mLocationClient.startLocation();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化高德地图
     */
    private void initGaode() {
        realm = Realm.getDefaultInstance();
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // A fix every 5000 ms in high-accuracy mode, with no address lookup, no active Wi-Fi scans
        // and no cached locations.
        option.setInterval(5000);
        option.setNeedAddress(false);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setWifiActiveScan(false);
        option.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (isAlive && aMapLocation.getErrorCode() == 0) {
                    LogUtil.i(TAG, aMapLocation.toString());
                    // The first accepted fix becomes its own base, so its distance is 0 and it is
                    // still recorded as a point.
                    if (mLastaMapLocation == null) {
                        mLastaMapLocation = aMapLocation;
                    }
                    LatLng lastLatLng = new LatLng(mLastaMapLocation.getLatitude(), mLastaMapLocation.getLongitude());
                    LatLng currLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    double val = AMapUtils.calculateLineDistance(lastLatLng, currLatLng);
                    // Segments over 100 m are dropped as jumps and the new point becomes
                    // the base; NaN passes this test.
                    if (val > 100) {
                        mLastaMapLocation = aMapLocation;
                    } else {
                        // The step is formatted with pattern "#0.000" and parsed back, so the
                        // total, the event and the saved point all use the same value.
                        val = Double.parseDouble(NumberUtil.format(val, "#0.000"));
                        mTotalDistance  = mTotalDistance + val;
                        // Sticky, so a screen that subscribes later still gets the latest total
                        // and step.
                        EventBus.getDefault().postSticky(new EventGPS(mTotalDistance, val));
                        DataManager.saveDB(realm, new RealmGPS(id, aMapLocation.getLatitude(), aMapLocation.getLongitude(), val));
                        mLastaMapLocation = aMapLocation;
                        // Only fixes within 100 m of the base reach DataManager; a dropped jump
                        // only resets the local base.
                        DataManager.setmLastaMapLocation(mLastaMapLocation);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops and destroys the location client and closes the Realm instance opened in
        // initGaode; the isClosed check avoids closing it twice.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }
}
