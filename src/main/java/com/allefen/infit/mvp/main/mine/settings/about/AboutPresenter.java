/*
 * Holds the about view only; this constructor creates no model for the screen.
 */
package com.allefen.infit.mvp.main.mine.settings.about;

import com.allefen.infit.mvp.base.BasePresenter;

public class AboutPresenter extends BasePresenter<AboutView, AboutModel> {
    public AboutPresenter(AboutView mView) {
        this.mView = mView;
    }
}
