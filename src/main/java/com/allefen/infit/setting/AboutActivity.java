/*
 * Shows the about screen and routes its two entries through ActivityUtil: the update entry opens
 * the upgrade screen and the terms entry opens the agreement screen. ButterKnife.bind in initView
 * wires the @OnClick handler to both views.
 */
package com.allefen.infit.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.utils.ActivityUtil;

public class AboutActivity extends BaseSimpleActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
    }

    @OnClick({R.id.about_update, R.id.about_terms})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_update:
                ActivityUtil.toUpgrade(this);
                break;
            case R.id.about_terms:
                ActivityUtil.toAgree(mContext);
                break;
        }
    }
}
