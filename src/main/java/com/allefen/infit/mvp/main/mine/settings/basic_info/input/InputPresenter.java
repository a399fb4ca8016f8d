/*
 * Presenter for the input screen that connects the view to a new model, which receives this
 * presenter; it adds no logic of its own.
 */
package com.allefen.infit.mvp.main.mine.settings.basic_info.input;

import com.allefen.infit.mvp.base.BasePresenter;

public class InputPresenter extends BasePresenter<InputView, InputModel> {

    public InputPresenter(InputView mView) {
        this.mView = mView;
        mModel = new InputModel(this);
    }
}
