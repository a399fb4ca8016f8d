/*
 * Sleep-mode model with no behaviour of its own beyond holding its presenter.
 */
package com.allefen.infit.mvp.main.health.sleep;

import com.allefen.infit.mvp.base.BaseModel;

public class SleepModeModel extends BaseModel<SleepModePresenter> {

    public SleepModeModel(SleepModePresenter presenter) {
        super(presenter);
    }
}
