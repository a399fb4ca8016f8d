/*
 * Holds the countdown screen's presenter through the base model and adds nothing else.
 */
package com.allefen.infit.mvp.main.sport.voice;

import com.allefen.infit.mvp.base.BaseModel;

public class RemainingModel extends BaseModel<RemainingPresenter> {

	public RemainingModel(RemainingPresenter mPresenter) {
		super(mPresenter);
	}

}
