/*
 * Holds the sporting screen's presenter through the base model and adds nothing else.
 */
package com.allefen.infit.mvp.main.sport.voice.sportting;

import com.allefen.infit.mvp.base.BaseModel;

public class SportingModel extends BaseModel<SportingPresenter> {

	public SportingModel(SportingPresenter mPresenter) {
		super(mPresenter);
	}

}
