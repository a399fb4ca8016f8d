/*
 * Runs process-wide setup once at application start. It stores the context in GlobalValue,
 * initialises ShareSDK and FileDownloader, and creates the phone printer helper only when both
 * storage permissions are granted. It also installs the default Realm configuration and registers
 * a receiver for network state changes.
 */
package com.allefen.infit;

import android.content.IntentFilter;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;

import cn.sharesdk.framework.ShareSDK;

import com.allefen.infit.common.NetWorkStateReceiver;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.main.common.printer.PhonePrinterServiceHelper;
import com.liulishuo.filedownloader.FileDownloader;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class InfitApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalValue.setContext(this);
        ShareSDK.initSDK(this);
        FileDownloader.init(this);
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        boolean permission_write = (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") == 0);
        boolean permission_read = (ContextCompat.checkSelfPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE") == 0);
        if (permission_write && permission_read) {
            PhonePrinterServiceHelper.getInstance(this);
        }
        initDB();
        // 网络恢复时发出 NetworkEvent
        registerReceiver(new NetWorkStateReceiver(), new IntentFilter(NetWorkStateReceiver.ACTION));
    }

    private void initDB() {
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder().build();
        config.shouldDeleteRealmIfMigrationNeeded();
        // Realm.getDefaultInstance in the services and presenter uses this configuration, so
        // initDB must run before any of them opens Realm.
        Realm.setDefaultConfiguration(config);
    }
}
