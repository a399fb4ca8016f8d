/*
 * Upgrade screen that shows the installed version. When the check button is pressed, it asks
 * UpgradePresenter to compare that version with the one on the download page.
 */
package com.allefen.infit.mvp.main.mine.settings.about.upgrade;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.data.CommonPath;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.bean.VersionBean;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.utils.PackageUtil;

public class UpgradeView extends BaseView<UpgradePresenter> {
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.version_tv_vcode)
    TextView versionTvVcode;
    private final String url_update = CommonPath.getUpdateUrl();
    /**
     * Stays null when the package version name is empty, and the check is still started with that
     * null value.
     */
    private VersionBean currentVersion;

    @Override
    protected int setLayoutId() {
        return R.layout.view_upgrade;
    }

    @Override
    public void initView() {
        String versionName = PackageUtil.getVersionName(this);
        if (!TextUtils.isEmpty(versionName)) {
            currentVersion = new VersionBean(versionName);
        }
        // The label is always written, so an empty version name leaves nothing after the v.
        versionTvVcode.setText(String.format("当前版本:v%s", versionName));
    }

    @Override
    public void ifCheck() {

    }

    @OnClick(R.id.version_bt_check)
    public void onClick() {
        if (mPresenter != null) {
            mPresenter.checkVersion(url_update, currentVersion);
        }
    }

    @Override
    public UpgradePresenter createPresenter() {
        return new UpgradePresenter(this);
    }
}
