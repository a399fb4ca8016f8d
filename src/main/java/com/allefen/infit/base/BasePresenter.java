/*
 * Common presenter base bound to BaseIView views; it adds nothing to Mosby's MvpBasePresenter.
 */
package com.allefen.infit.base;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class BasePresenter<V extends BaseIView> extends MvpBasePresenter<V> {

}
