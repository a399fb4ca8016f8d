/*
 * Shows the installed app version and lets the user start a Bugly Beta upgrade check.
 */
package com.allefen.infit.setting;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.utils.PackageUtil;
import com.allefen.infit.view.Actionbar;
import com.tencent.bugly.beta.Beta;

public class UpgradeActivity extends BaseSimpleActivity {

    @BindView(R.id.version_tv_vcode)
    TextView versionTvVcode;
    @BindView(R.id.actionbar)
    Actionbar actionbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        // The label is "v" followed by PackageUtil's version name, so a version name of 1.2.0
        // gives "当前版本:v1.2.0".
        versionTvVcode.setText("当前版本:v" + PackageUtil.getVersionName(this));
    }

    @OnClick(R.id.version_bt_check)
    public void onClick() {
        // Any update prompt or result comes from Beta itself; this screen does not react to it.
        Beta.checkUpgrade();
    }
}
