/*
 * Settings screen whose label and exit-button clicks ButterKnife routes to onClick. That method
 * either opens another screen through ViewUtil or hands profile and logout actions to
 * SettingPresenter.
 */
package com.allefen.infit.mvp.main.mine.settings;

import android.view.View;

import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.util.ViewUtil;

public class SettingView extends BaseView<SettingPresenter> {

    @Override
    protected int setLayoutId() {
        return R.layout.view_setting;
    }

    @Override
    public void initView() {

    }

    @Override
    public void ifCheck() {

    }

    /**
     * Only these five ids reach this method, and an id outside the switch does nothing. Profile
     * and logout go through the presenter because they need stored data, while the other entries
     * navigate directly.
     */
    @OnClick({R.id.setting_label_1, R.id.setting_label_3, R.id.setting_label_4, R.id.setting_label_5, R.id.account_exit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_label_1:
                if (mPresenter != null) {
                    mPresenter.setBaseProfile();
                }
                break;
            case R.id.setting_label_3:
                ViewUtil.toPwd(this);
                break;
            case R.id.setting_label_4:
                ViewUtil.toBinding(this);
                break;
            case R.id.setting_label_5:
                ViewUtil.toAbout(this);
                break;
            case R.id.account_exit:
                if (mPresenter != null) {
                    mPresenter.logout();
                }
                break;
        }
    }

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }
}
