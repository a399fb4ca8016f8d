/*
 * Forwards tab switches to the MainView and drops them while no view is attached.
 */
package com.allefen.infit.main;

import com.allefen.infit.base.BasePresenter;

public class MainPresenter extends BasePresenter<MainView> {

    public void switchTable(int position) {
        if (isViewAttached()) {
            getView().switchTable(position);
        }
    }
}
