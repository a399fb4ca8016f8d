/*
 * Mosby view state that holds the selected tab position: saveInstanceState writes it to the
 * bundle, restoreInstanceState reads it back, and apply passes it to the view's switchTable.
 */
package com.allefen.infit.main;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.allefen.infit.base.BaseState;
import com.hannesdorfmann.mosby.mvp.viewstate.RestorableViewState;

public class MainState implements BaseState<MainView> {

    public static final String BUNDLE_EXT_POSITION = "BUNDLE_EXT_POSITION";
    private int mPosition;

    @Override
    public void saveInstanceState(@NonNull Bundle out) {
        out.putInt(BUNDLE_EXT_POSITION, mPosition);
    }

    @Override
    public RestorableViewState<MainView> restoreInstanceState(Bundle in) {
        // A bundle without this key yields 0, the first tab.
        mPosition = in.getInt(BUNDLE_EXT_POSITION);
        return this;
    }

    @Override
    public void apply(MainView view, boolean retained) {
        view.switchTable(mPosition);
    }

    public void setData(int position) {
        mPosition = position;
    }

    public int getData() {
        return mPosition;
    }
}
