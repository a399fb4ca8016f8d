/*
 * Battery-screen model that adds nothing beyond passing its presenter to BaseModel.
 */
package com.allefen.infit.mvp.main.common.battery;

import com.allefen.infit.mvp.base.BaseModel;

public class BatteryModel extends BaseModel<BatteryPresenter> {

    public BatteryModel(BatteryPresenter mPresenter) {
        super(mPresenter);
    }
}
