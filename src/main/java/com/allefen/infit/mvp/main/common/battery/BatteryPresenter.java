/*
 * Pairs the given BatteryView with a new BatteryModel, handing the model this presenter.
 */
package com.allefen.infit.mvp.main.common.battery;

import com.allefen.infit.mvp.base.BasePresenter;

public class BatteryPresenter extends BasePresenter<BatteryView, BatteryModel> {

    public BatteryPresenter(BatteryView mView) {
        this.mView = mView;
        this.mModel = new BatteryModel(this);
    }
}
