/*
 * Base for models that keep the presenter handed to them at construction.
 */
package com.allefen.infit.mvp.base;

public abstract class BaseModel<P> {

    protected final String TAG = this.getClass().getSimpleName();
    protected P mPresenter;

    public BaseModel(P presenter) {
        mPresenter = presenter;
    }
}
