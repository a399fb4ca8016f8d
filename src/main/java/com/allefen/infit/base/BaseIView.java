/*
 * Marker interface that ties the app's MVP views to Mosby's MvpView.
 */
package com.allefen.infit.base;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface BaseIView extends MvpView {
}
