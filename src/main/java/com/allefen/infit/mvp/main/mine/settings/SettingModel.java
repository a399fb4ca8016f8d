/*
 * Reads the signed-in user from DataManager for the settings screen, and on sign-out clears the
 * stored device data and drops the Bluetooth connection.
 */
package com.allefen.infit.mvp.main.mine.settings;

import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.third_lib.fastble.connector.BLEConnector;
import com.allefen.infit.utils.DataManager;

public class SettingModel extends BaseModel<SettingPresenter> {

    public SettingModel(SettingPresenter presenter) {
        super(presenter);
    }

    public ResUser getUserDetail() {
        return DataManager.getUserDetail();
    }

    public void setUser(ResUser user) {
        DataManager.updateUser(null);
    }

    /**
     * Used by logout, this removes both the saved device identity and the active connection.
     */
    public void disConnectPatch() {
        DataManager.setDeviceAddress(null);
        DataManager.setDeviceName(null);
        BLEConnector.getConnector().disConnectDevice();
    }
}
