/*
 * Presenter for the sport screen that stores the view and creates its model, adding no behaviour
 * beyond that wiring.
 */
package com.allefen.infit.mvp.main.sport;

import com.allefen.infit.mvp.base.BasePresenter;

public class SportPresenter extends BasePresenter<SportView, SportModel> {

    public SportPresenter(SportView mView) {
        this.mView = mView;
        mModel = new SportModel(this);
    }

}
