/*
 * Links the main screen to runtime permissions and to InfitService, using the view as both Context
 * and Activity. Each method does nothing while the view is null.
 */
package com.allefen.infit.mvp.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.allefen.infit.InfitService;
import com.allefen.infit.mvp.base.BasePresenter;

public class MainPresenter extends BasePresenter<MainView, MainModel> {
    public MainPresenter(MainView mView) {
        this.mView = mView;
        this.mModel = new MainModel(this);
    }

    /**
     * 检查权限
     */
    public void checkPermission() {
        if (mView == null) {
            return;
        }
        // If any one of the three permissions is missing, all three are requested together under
        // request code 1, the code that MainView.onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(mView, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mView, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mView, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mView, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 启动Service
     */
    public void startInfitService() {
        if (mView != null) {
            // Both start and stop go through InfitService.startService; only the int argument
            // differs, 0 here and 1 in stopInfitService.
            InfitService.startService(mView, 0);
        }
    }

    /**
     * 停止Service
     */
    public void stopInfitService() {
        if (mView != null) {
            InfitService.startService(mView, 1);
        }
    }
}
