/*
 * Main screen contract; MainPresenter and MainState switch the shown tab through switchTable.
 */
package com.allefen.infit.main;

import com.allefen.infit.base.BaseIView;

public interface MainView extends BaseIView {

    void switchTable(int position);
}
