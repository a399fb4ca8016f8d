/*
 * Records a GPS track while a start command is active. onStartCommand sets an isAlive flag from
 * the intent action and starts or stops the AMap location client configured in onCreate. That
 * client delivers fixes every two seconds to a listener. Each accepted fix is measured against the
 * previous fix and added to a running total, then posted as a sticky GPSEvent and saved to Realm
 * under the id taken from the intent. onDestroy stops the client and closes the Realm instance
 * opened in onCreate.
 */
package com.allefen.infit;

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
import com.allefen.infit.third_lib.event.GPSEvent;
import com.allefen.infit.third_lib.location.RealmGPS;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.NumberUtil;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class GPSService extends Service {

  private static final String TAG = GPSService.class.getName();
  public static final String ACTION_STARTGPS = "start_gps";
  public static final String ACTION_STOPGPS = "stop_gps";
  public static final String ACTION_ID = "gps_id";
  private boolean isAlive = false;
  public AMapLocationClient mLocationClient = null;
  private long id;
  /**
   * Static, so the running total belongs to the class rather than to one service instance; only a
   * start action resets it to zero. It is a sum of calculateLineDistance results, which are in
   * metres.
   */
  private static double mTotalDistance;
  private Realm realm;
  /**
   * Reference point for the next segment, replaced after every accepted fix and never cleared
   * here.
   */
  private AMapLocation mLastaMapLocation;

  @Override
  public void onCreate() {
    super.onCreate();
    initGaode();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      // Read on every intent, stop included; a missing extra gives 0.
      id = intent.getLongExtra(ACTION_ID, 0);
      // Actions other than start and stop leave isAlive unchanged.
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
    // Stops the service unless a start is in effect, which includes any intent that arrives before
    // a start action.
    if (!isAlive) {
      stopSelf();
      mLocationClient.stopLocation();
    } else {
      mLocationClient.startLocation();
    }
    // The base implementation normally returns START_STICKY, so a restart may bring a null intent;
    // isAlive is then false and the service stops itself.
    return super.onStartCommand(intent, flags, startId);
  }

  private void initGaode() {
    realm = Realm.getDefaultInstance();
    //初始化定位
    mLocationClient = new AMapLocationClient(getApplicationContext());
    //初始化定位参数
    AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    //设置定位间隔,单位毫秒,默认为2000ms
    mLocationOption.setInterval(2000);
    //设置是否返回地址信息（默认返回地址信息）
    mLocationOption.setNeedAddress(false);
    //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    //设置是否强制刷新WIFI，默认为true，强制刷新。
    mLocationOption.setWifiActiveScan(false);
    // 设置是否开启缓存
    mLocationOption.setLocationCacheEnable(false);
    mLocationClient.setLocationOption(mLocationOption);
    //设置定位回调监听
    mLocationClient.setLocationListener(new AMapLocationListener() {
      @Override
      public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes still queued after a stop action are dropped.
        if (!isAlive) {
          return;
        }
        // A nonzero error code marks a failed fix; it is skipped without moving the reference
        // point.
        if (aMapLocation.getErrorCode() != 0) {
          return;
        }
        // The first fix becomes its own reference, so its segment measures zero.
        if (null == mLastaMapLocation) {
          mLastaMapLocation = aMapLocation;
        }
        float lineDistance = AMapUtils.calculateLineDistance(
            new LatLng(mLastaMapLocation.getLatitude(), mLastaMapLocation.getLongitude()),
            new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
        // The segment passes through NumberUtil.format with pattern #0.000 and is parsed back, so
        // the segment value that is summed and stored is the formatted value.
        double disence = Double.parseDouble(NumberUtil.format(lineDistance, "#0.000"));
        mTotalDistance += disence;
        // Sticky, so a subscriber that registers later still receives the latest total and
        // segment.
        EventBus.getDefault().postSticky(new GPSEvent(mTotalDistance, disence));
        DataManager
            .saveDB(realm, new RealmGPS(id, aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                disence));
        // Updated only after the save, so the next segment is measured from this fix.
        mLastaMapLocation = aMapLocation;
        DataManager.setmLastaMapLocation(aMapLocation);
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mLocationClient != null) {
      mLocationClient.stopLocation();
      mLocationClient.onDestroy();
    }
    if (realm != null && !realm.isClosed()) {
      realm.close();
    }
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
