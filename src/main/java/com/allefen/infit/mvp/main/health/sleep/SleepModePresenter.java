/*
 * Links the sleep-mode view to a new SleepModeModel, which gets this presenter as its back
 * reference.
 */
package com.allefen.infit.mvp.main.health.sleep;

import com.allefen.infit.mvp.base.BasePresenter;

public class SleepModePresenter extends BasePresenter<SleepModeView, SleepModeModel> {

    public SleepModePresenter(SleepModeView mView) {
        this.mView = mView;
        mModel = new SleepModeModel(this);
    }
}
