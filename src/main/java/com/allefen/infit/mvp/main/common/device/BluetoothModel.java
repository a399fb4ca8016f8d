/*
 * Keeps the flag for whether BLE scanning is in use in GlobalValue rather than in its own fields,
 * so other code reading GlobalValue sees the value set here.
 */
package com.allefen.infit.mvp.main.common.device;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseModel;

public class BluetoothModel extends BaseModel<BluetoothPresenter> {

    public BluetoothModel(BluetoothPresenter mPresenter) {
        super(mPresenter);
    }

    public void setUseBLE(boolean isUsed) {
        GlobalValue.setISBLEUSed(isUsed);
    }

    public boolean isBLEUsed() {
        return GlobalValue.isBLEUsed();
    }
}
