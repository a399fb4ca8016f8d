/*
 * Entry screen offering account login, registration, QQ login and WeChat login; each button click
 * is forwarded to the matching presenter method, and the layout and presenter are supplied to
 * BaseView through setLayoutId and createPresenter.
 */
package com.allefen.infit.mvp.regist_login;

import android.view.View;

import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.utils.LogUtil;

public class LoginRegisterView extends BaseView<LoginRegisterPresenter> {

    @Override
    protected int setLayoutId() {
        return R.layout.view_register_login;
    }

    @Override
    public void initView() {
        LogUtil.i(TAG, "进入登录注册页");
    }

    @Override
    public void ifCheck() {

    }

    /**
     * One handler serves the four buttons, chosen by view ID; each call is skipped if the
     * presenter is null.
     */
    @OnClick({R.id.enter_login, R.id.enter_regist, R.id.enter_third_1, R.id.enter_third_2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_login:
                if (mPresenter != null)
                    mPresenter.toLogin();
                break;
            case R.id.enter_regist:
                if (mPresenter != null)
                    mPresenter.toRegist();
                break;
            case R.id.enter_third_1:
                if (mPresenter != null)
                    mPresenter.loginByQQ();
                break;
            case R.id.enter_third_2:
                if (mPresenter != null)
                    mPresenter.loginByWeixin();
                break;
        }
    }

    @Override
    public LoginRegisterPresenter createPresenter() {
        // Creates the presenter with this screen as its view, which the presenter later casts to
        // Context.
        return new LoginRegisterPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "退出登录注册页");
    }
}
