/*
 * Does the work behind InfitService. It builds the ongoing foreground notification, uploads queued
 * ECG records from Realm one at a time, and reconnects the saved BLE device. autoUpload sends the
 * first AutoUploadBean as a multipart request, and a 201 response deletes that record, refreshes
 * the notification through the service, and starts the next upload. tryConnect stops any scan,
 * waits one second and scans for the stored device address. Each scan end calls tryConnect again,
 * so attempts repeat until BLE is in use, the device is connected or no device name is stored.
 */
package com.allefen.infit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.allefen.infit.data.CommonPath;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.mvp.main.common.h5.HybridFragment;
import com.allefen.infit.third_lib.fastble.connector.BLEConnector;
import com.allefen.infit.third_lib.fastble.searcher.BLESearcher;
import com.allefen.infit.third_lib.fastble.searcher.ScanCallback;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.realm.AutoUploadBean;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class InfitServicePresenter {

  private final String TAG = InfitServicePresenter.class.getSimpleName();
  private InfitService service;
  private InfitServiceModel model;

  public InfitServicePresenter(InfitService service) {
    this.service = service;
    this.model = new InfitServiceModel(this);
  }

  /**
   * After this, addNotification returns early because service is null.
   */
  public void destroy() {
    service = null;
    model.destroy();
    model = null;
  }

  /**
   * 推送Notification
   */
  public void addNotification() {
    if (service == null) {
      return;
    }
    String message = "比特律动正在呵护您的心脏健康";
    PendingIntent resultPendingIntent = null;
    // A positive count changes the message and adds a tap target that opens the ECG history page.
    if (InfitServiceModel.count > 0) {
      message = String.format("亿心康已为您自动上传%d条报警", InfitServiceModel.count);

      HybridFragment fragment = HybridFragment.newInstance(
          CommonPath.getH5Url() + "/fitness_h5/html/heartMonitorHistory.html?title=心电检测历史");

      // The bundle names the fragment class for CommonFragmentView, and the fragment's own
      // arguments are merged into it.
      Bundle data = CommonFragmentView.createBundle(fragment.getClass().getName());
      if (fragment.getArguments() != null) {
        data.putAll(fragment.getArguments());
      }
      Intent intent = new Intent(service, CommonFragmentView.class);
      intent.putExtras(data);

      // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
      // refreshes its extras.
      resultPendingIntent = PendingIntent.getActivity(
          service,
          0,
          intent,
          PendingIntent.FLAG_UPDATE_CURRENT
      );
    }

    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(service);
    // On Android O and later a notification needs a channel; channel id "1" matches setChannelId
    // below, and the message text serves as the channel name.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      //判断是否是android O 适配8.0
      NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(1),
          message, NotificationManager.IMPORTANCE_LOW);
      NotificationManager notificationManager =
          (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
      //创建一个通知渠道
      notificationManager.createNotificationChannel(notificationChannel);
      Notification.Builder builder = new Notification.Builder(service.getApplicationContext());
      builder.setContentTitle("Bitness").setContentText(
          message)
          .setChannelId(String.valueOf(1))
          .setLargeIcon(BitmapFactory.decodeResource(service.getResources(),
              R.drawable.ic_notification))
          .setSmallIcon(R.drawable.ic_notification)
          .setOngoing(true);
      if (InfitServiceModel.count > 0) {
        //如果报警数量不为0则显示
        builder.setContentIntent(resultPendingIntent);
      }
      // Both branches use notification id 1, so each call replaces the same foreground
      // notification.
      service.startForeground(1, builder.build());
    } else {
      mBuilder.setSmallIcon(R.drawable.ic_notification);
      mBuilder.setContentTitle("Bitness");
      mBuilder.setContentText(message);
      if (InfitServiceModel.count > 0) {
        //如果报警数量不为0则显示
        mBuilder.setContentIntent(resultPendingIntent);
      }
      service.startForeground(1, mBuilder.build());
    }
  }

  /**
   * 自动上传文件
   */
  public void autoUpload() {
    LogUtil.w(TAG, "autoUpload");
    Observable.create(new ObservableOnSubscribe<AutoUploadBean>() {
      @Override
      public void subscribe(ObservableEmitter<AutoUploadBean> e) throws Exception {
        // Realm instances are bound to their thread, so this one is opened and closed on the
        // subscribing thread. copyFromRealm detaches the bean so it stays usable on the io thread
        // after close.
        Realm realm = Realm.getDefaultInstance();
        try {
          AutoUploadBean bean = realm.where(AutoUploadBean.class).findFirst();
          e.onNext(bean == null ? null : realm.copyFromRealm(bean));
        } finally {
          realm.close();
        }
      }
    }).filter(new Predicate<AutoUploadBean>() {
      @Override
      public boolean test(AutoUploadBean bean) throws Exception {
        if (bean == null) {
          return false;
        }
        return true;
      }
    }).observeOn(Schedulers.io()).flatMap(new Function<AutoUploadBean, ObservableSource<Response<String>>>() {
      @Override
      public ObservableSource<Response<String>> apply(AutoUploadBean bean) throws Exception {
        File file = new File(bean.getUploadFilePath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),
            file);
        // The ECG file is sent as the multipart field "ecg" with its own file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("ecg", file.getName(),
            requestBody);
        // Three text fields go alongside the file: abnormalities, other_details and id, each sent
        // as an application/json body.
        Map<String, RequestBody> params = new HashMap<>();

        RequestBody abnormalitiesRequestBody = RequestBody.create(MediaType.parse("application" +
            "/json"), bean.getAbnormalitiesJson());
        RequestBody idRequestBody = RequestBody.create(MediaType.parse("application/json"),
            bean.getuId());
        RequestBody otherBody = RequestBody.create(MediaType.parse("application/json"),
            bean.getDetailJson());
        params.put("abnormalities", abnormalitiesRequestBody);
        params.put("other_details", otherBody);
        params.put("id", idRequestBody);
        return HttpMethods.getInstance().mApi.uploadEcg(params, part);
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<String>>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(Response<String> value) {
        // Only 201 updates the notification count and deletes the record; otherwise the record
        // stays queued for a later pass.
        if (value.code() == 201) {
          InfitService.startService(GlobalValue.getContext(), InfitServiceModel.Command
              .COMMAND_NOTIFY);
        }
        // The emitted copy is detached, so the first record is looked up again here to delete it;
        // records are always taken from the head, so this is meant to be the one just sent.
        Realm realm = Realm.getDefaultInstance();
        try {
          AutoUploadBean bean = realm.where(AutoUploadBean.class).findFirst();
          if (value.code() == 201 && bean != null) {
            File file = new File(bean.getUploadFilePath());
            file.delete();
            // Realm allows deletions only inside a write transaction.
            realm.beginTransaction();
            bean.deleteFromRealm();
            realm.commitTransaction();
            // Starts the next upload, so the queue drains one record per 201 response and stops at
            // the first other code.
            autoUpload();
          }
        } finally {
          realm.close();
        }
      }

      // Errors are ignored; the record stays queued until the next network event.
      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onComplete() {
      }
    });
  }

  /**
   * 尝试连接设备
   */
  public void tryConnect() {
    // While BLE is in use elsewhere, no scan is started.
    if (GlobalValue.isBLEUsed()) {
      return;
    }
    //停止已打开的搜索
    BLESearcher.geInstance().stop();
    // Waits one second on a new thread, then calls connect on the main thread.
    Observable.just(0).observeOn(Schedulers.newThread()).delay(1, TimeUnit.SECONDS).observeOn
        (AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(Integer value) {
        connect();
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onComplete() {
      }
    });
  }

  private void connect() {
    // The name only shows that a device has been saved; the connection itself uses the stored
    // address.
    String name = DataManager.getDeviceName();
    if (TextUtils.isEmpty(name)) {
      return;
    }
    if (GlobalValue.isConnected()) {
      return;
    }
    String deviceAddress = DataManager.getDeviceAddress();
    connectByAddress(deviceAddress);
  }

  /**
   * 根据设备Mac地址连接设备
   */
  private void connectByAddress(final String address) {
    BLESearcher.geInstance().start(new ScanCallback() {
      // Belongs to this scan's callback, so a device reported several times connects once; each
      // new scan creates a new callback and resets the flag.
      private boolean isConnecting = false;

      @Override
      public void onScaned(BluetoothDevice device) {
        if (device == null) {
          return;
        }
        if (device.getAddress().equals(address)) {
          if (isConnecting) {
            return;
          } else {
            isConnecting = true;
          }
          connectByDevice(device);
        }
      }

      @Override
      public void onScanEnd() {
        // Each finished scan starts the cycle again through tryConnect and its guards.
        tryConnect();
      }
    });
  }

  /**
   * 根据设备连接设备
   */
  private void connectByDevice(BluetoothDevice bluetoothDevice) {
    BLEConnector.getConnector().connectDevice(bluetoothDevice);
  }
}
