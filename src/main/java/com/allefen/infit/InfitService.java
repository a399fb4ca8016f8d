/*
 * A background service that passes commands and events on to InfitServicePresenter. The static
 * startService packs an int command into an explicit intent, and onStartCommand dispatches the
 * stop, notify and reconnect commands. EventBus subscriptions start an upload when the network
 * comes back and a reconnect attempt when BLE reports a disconnect. The presenter is created and
 * the notification posted in onCreate; onDestroy releases the presenter and the EventBus
 * registration.
 */
package com.allefen.infit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.allefen.infit.third_lib.event.BLEConnectEvent;
import com.allefen.infit.third_lib.event.NetworkEvent;
import com.allefen.infit.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件描述：蓝牙连接后台服务，完成普通推送和BLE框架的多接口跳转
 */

public class InfitService extends Service {

    /**
     * setClass makes the intent explicit, so this action string only labels it.
     */
    private static final String PHONE_BLE_SERVICE_ACTION = "com.allefen.arier.bluetoothlib" +
            ".InfitService";
    private final String TAG = getClass().getSimpleName();
    private static final String EXTRA_COMMAND = "EXTRA_COMMAND";
    private InfitServicePresenter presenter;

    public static void startService(Context context, int command) {
        Intent service = new Intent(PHONE_BLE_SERVICE_ACTION);
        service.setClass(context, InfitService.class);
        service.putExtra(EXTRA_COMMAND, command);
        context.startService(service);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before registering, so an event delivered right after registration finds a
        // presenter.
        presenter = new InfitServicePresenter(this);
        EventBus.getDefault().register(this);
        if (presenter != null) {
            // addNotification calls startForeground, so the service runs in the foreground from
            // creation.
            presenter.addNotification();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, carries no command and is ignored.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        int command = intent.getIntExtra(EXTRA_COMMAND, InfitServiceModel.Command
                .COMMAND_NONE);
        // COMMAND_NONE, COMMAND_START and unknown values do nothing.
        switch (command) {
            case InfitServiceModel.Command.COMMAND_STOP:
                LogUtil.w(TAG, "停止服务");
                stopForeground(true);
                stopSelf();
                break;
            case InfitServiceModel.Command.COMMAND_NOTIFY:
                LogUtil.w(TAG, "添加Notification");
                // Incremented before addNotification so the rebuilt message shows the new upload
                // count.
                InfitServiceModel.count++;
                if (presenter != null) {
                    presenter.addNotification();
                }
                break;
            //尝试连接设备
            case InfitServiceModel.Command.COMMAND_TRYCONNECT:
                LogUtil.w(TAG, "COMMAND_TRYCONNECT");
                if (presenter != null) {
                    presenter.tryConnect();
                }
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Nulled so that later commands reach the presenter null checks instead of a destroyed
        // presenter.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkEvent(NetworkEvent event) {
        // Only a change to connected starts draining the upload queue.
        if (event.isConnected()) {
            if (presenter != null) {
                presenter.autoUpload();
            }
        }
    }

    /**
     * 监听BLE连接状态,后台重试连接设备
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectEvent(BLEConnectEvent event) {
        // Only a disconnect triggers a background reconnect attempt.
        if (!event.isConnect()) {
            if (presenter != null) {
                presenter.tryConnect();
            }
        }
    }
}
