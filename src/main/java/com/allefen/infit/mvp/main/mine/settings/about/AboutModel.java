/*
 * Empty model for the about screen; it only stores its presenter through BaseModel.
 */
package com.allefen.infit.mvp.main.mine.settings.about;

import com.allefen.infit.mvp.base.BaseModel;

public class AboutModel extends BaseModel<AboutPresenter> {
    public AboutModel(AboutPresenter presenter) {
        super(presenter);
    }
}
