/*
 * Stores the sporting view and builds its model with a back reference to this presenter.
 */
package com.allefen.infit.mvp.main.sport.voice.sportting;

import com.allefen.infit.mvp.base.BasePresenter;

public class SportingPresenter extends BasePresenter<SportingView, SportingModel> {

	public SportingPresenter(SportingView mView) {
		this.mView = mView;
		this.mModel = new SportingModel(this);
	}

}
