/*
 * Gives the main presenter the global BLE-usage flag, read from GlobalValue on every call.
 */
package com.allefen.infit.mvp.main;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseModel;

public class MainModel extends BaseModel<MainPresenter> {
    public MainModel(MainPresenter presenter) {
        super(presenter);
    }

    public boolean isBLEUsed() {
        return GlobalValue.isBLEUsed();
    }
}
