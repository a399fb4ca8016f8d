/*
 * Presenter for the health screen: it keeps the given view and creates a model, handing itself to
 * it.
 */
package com.allefen.infit.mvp.main.health;

import com.allefen.infit.mvp.base.BasePresenter;

public class HealthPresenter extends BasePresenter<HealthView,HealthModel> {

    public HealthPresenter(HealthView mView) {
        this.mView = mView;
        mModel = new HealthModel(this);
    }

}
