/*
 * Marker interface that narrows Mosby's RestorableViewState for the app's view states.
 */
package com.allefen.infit.base;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.viewstate.RestorableViewState;

public interface BaseState<V extends MvpView> extends RestorableViewState<V> {

}
