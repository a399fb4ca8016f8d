/*
 * Model for the health screen; passes its presenter to the base model and adds nothing.
 */
package com.allefen.infit.mvp.main.health;

import com.allefen.infit.mvp.base.BaseModel;

public class HealthModel extends BaseModel<HealthPresenter> {

    public HealthModel(HealthPresenter mPresenter) {
        super(mPresenter);
    }

}
