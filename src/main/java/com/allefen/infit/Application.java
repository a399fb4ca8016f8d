/*
 * Sets up the app process. Only in the process whose name from ProcessUtil equals the package name
 * does it install MultiDex, publish the singleton, initialise Realm and start Bugly.
 * FileDownloader is initialised in every process.
 */
package com.allefen.infit;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.allefen.infit.common.CommonPath;
import com.allefen.infit.utils.ProcessUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.Bugly;

import io.realm.Realm;

public class Application extends MultiDexApplication{
    private static Application mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        if(ProcessUtil.getCurProcessName(Application.this).equals(getApplicationInfo().packageName)){
            MultiDex.install(Application.this);
            mInstance = this;
            initDB();
            Bugly.init(getApplicationContext(), CommonPath.getBuglyAppId(), false);

        }
        FileDownloader.init(this);
    }

    /**
     * 初始化数据库
     */
    private void initDB() {
        Realm.init(this);
    }

    /**
     * Returns null until onCreate has run in the main-package process, and stays null in any other
     * process.
     */
    public static Application getInstance() {
        return mInstance;
    }


}
