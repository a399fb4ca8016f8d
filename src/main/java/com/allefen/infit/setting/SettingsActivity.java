/*
 * A settings menu that sends each tapped row to another screen through ActivityUtil, and signs the
 * user out from the exit entry.
 */
package com.allefen.infit.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.utils.ActivityUtil;

public class SettingsActivity extends BaseSimpleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
    }

    /**
     * Only the five listed ids reach this handler. The first row opens user details using the user
     * detail stored in DataManager.
     */
    @OnClick({R.id.setting_label_1, R.id.setting_label_3, R.id.setting_label_4, R.id.setting_label_5, R.id.account_exit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_label_1:
                ActivityUtil.toUserDetail(this, DataManager.getUserDetail());
                break;
            case R.id.setting_label_3:
                ActivityUtil.toPwd(this);
                break;
            case R.id.setting_label_4:
                ActivityUtil.toBinding(this);
                break;
            case R.id.setting_label_5:
                ActivityUtil.toAbout(this);
                break;
            case R.id.account_exit:
                // Clears the stored user first, so the entry screen starts signed out; finish then
                // removes settings from the back stack.
                DataManager.updateUser(null);
                ActivityUtil.toEnter(this);
                finish();
                break;
        }
    }
}
