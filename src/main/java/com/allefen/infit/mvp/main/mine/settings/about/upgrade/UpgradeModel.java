/*
 * Empty model for the upgrade screen; it exists so UpgradePresenter can hold a model through
 * BaseModel.
 */
package com.allefen.infit.mvp.main.mine.settings.about.upgrade;

import com.allefen.infit.mvp.base.BaseModel;

public class UpgradeModel extends BaseModel<UpgradePresenter> {
    public UpgradeModel(UpgradePresenter presenter) {
        super(presenter);
    }
}
