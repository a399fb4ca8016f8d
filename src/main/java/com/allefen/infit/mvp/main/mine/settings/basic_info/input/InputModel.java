/*
 * Model for the field input screen; it holds only a reference back to its presenter.
 */
package com.allefen.infit.mvp.main.mine.settings.basic_info.input;

import com.allefen.infit.mvp.base.BaseModel;

public class InputModel extends BaseModel<InputPresenter> {
    public InputModel(InputPresenter presenter) {
        super(presenter);
    }
}
