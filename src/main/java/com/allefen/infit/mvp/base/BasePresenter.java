/*
 * Base presenter holding its view and model. onDestroy nulls both, and the base screens call it
 * when they tear down.
 */
package com.allefen.infit.mvp.base;

public abstract class BasePresenter<V, M> {

    protected V mView;
    protected M mModel;
    protected String TAG = this.getClass().getSimpleName();

    public void onDestroy() {
        mView = null;
        mModel = null;
    }
}
