/*
 * About screen whose two buttons open the terms page and the version-check screen through
 * ViewUtil. It has no logic beyond creating an AboutPresenter.
 */
package com.allefen.infit.mvp.main.mine.settings.about;

import android.view.View;

import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.util.ViewUtil;

public class AboutView extends BaseView<AboutPresenter> {

    @Override
    protected int setLayoutId() {
        return R.layout.view_about;
    }

    @Override
    public void initView() {
    }

    @Override
    public void ifCheck() {

    }

    /**
     * The switch cases are in a different order from the ids in the annotation, but only the
     * clicked id matters. Any other id is ignored.
     */
    @OnClick({R.id.about_update, R.id.about_terms})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_terms:
                ViewUtil.toAgree(this);
                break;
            case R.id.about_update:
                ViewUtil.toUpgrade(this);
                break;
        }
    }

    @Override
    public AboutPresenter createPresenter() {
        return new AboutPresenter(this);
    }
}
