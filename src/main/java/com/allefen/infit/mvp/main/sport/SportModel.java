/*
 * Model for the sport screen; it only hands the presenter to BaseModel and adds no operations.
 */
package com.allefen.infit.mvp.main.sport;

import com.allefen.infit.mvp.base.BaseModel;

public class SportModel extends BaseModel<SportPresenter> {

    public SportModel(SportPresenter presenter) {
        super(presenter);
    }
}
