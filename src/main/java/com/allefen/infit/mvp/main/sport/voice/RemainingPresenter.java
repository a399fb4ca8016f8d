/*
 * Stores the countdown view and builds its model with a back reference to this presenter.
 */
package com.allefen.infit.mvp.main.sport.voice;

import com.allefen.infit.mvp.base.BasePresenter;

public class RemainingPresenter extends BasePresenter<RemainingView, RemainingModel> {

	public RemainingPresenter(RemainingView mView) {
		this.mView = mView;
		this.mModel = new RemainingModel(this);
	}
	
}
