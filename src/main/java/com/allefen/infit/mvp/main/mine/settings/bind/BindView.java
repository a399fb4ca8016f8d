/*
 * Shows the current user's QQ, WeChat and phone bindings as switches and turns switch changes into
 * presenter calls: turning a switch on starts thirdLogin, and turning it off opens a confirmation
 * dialog whose OK starts unBind. The fromUser flag lets code change a switch without that change
 * being treated as a user action.
 */
package com.allefen.infit.mvp.main.mine.settings.bind;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import butterknife.OnClick;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.component.dialog.BaseDialog;
import com.allefen.infit.mvp.component.dialog.DialogFactory;
import com.allefen.infit.utils.DataManager;

import io.reactivex.functions.Consumer;

public class BindView extends BaseView<BindPresenter> {

    @butterknife.BindView(R.id.binding_qq)
    SwitchCompat bindingQq;
    @butterknife.BindView(R.id.binding_wechat)
    SwitchCompat bindingWechat;
    @butterknife.BindView(R.id.binding_phone)
    SwitchCompat bindingPhone;
    @butterknife.BindView(R.id.binding_phone_group)
    FrameLayout bindingPhoneGroup;
    /**
     * When false, the next listener call is skipped and the flag is set back to true, so it covers
     * exactly one switch change.
     */
    private boolean fromUser = true;

    @Override
    public BindPresenter createPresenter() {
        return new BindPresenter(this);
    }

    @Override
    public void initView() {
        refreshView();
    }

    @Override
    public void ifCheck() {

    }

    /**
     * Reads bindings from the stored user. On the first call the checked states are set before the
     * listener is attached, so they raise no callback; the phone switch only shows the cellphone
     * number as its text.
     */
    public void refreshView() {
        ResUser.ExtBean extBean = DataManager.getUserDetail().getExt();
        bindingWechat.setChecked(extBean.isWeixin());
        bindingQq.setChecked(extBean.isQq());
        bindingWechat.setOnCheckedChangeListener(onCheckedChangeListener);
        bindingQq.setOnCheckedChangeListener(onCheckedChangeListener);
        bindingPhone.setText(DataManager.getUserDetail().getCellphone());
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_bind;
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // A change made by code after setFromUser(false) ends here without binding or
            // unbinding.
            if (!fromUser) {
                fromUser = true;
                return;
            }
            final String platform;
            // Only the QQ and WeChat switches carry this listener; any other id gives a null
            // platform.
            switch (buttonView.getId()) {
                case R.id.binding_qq:
                    platform = QQ.NAME;
                    break;
                case R.id.binding_wechat:
                    platform = Wechat.NAME;
                    break;
                default:
                    platform = null;
                    break;
            }
            if (isChecked) {
                if (mPresenter != null) {
                    mPresenter.thirdLogin(buttonView, platform);
                }
            } else {
                final BaseDialog build = DialogFactory.build(DialogFactory.CENTER_BINDING_CANCEL);
                build.setActionOK(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        build.dismiss();
                        // Maps the platform to the server's site value, e.g. QQ.NAME gives "qq";
                        // anything else, including null, gives "weibo".
                        String site;
                        if (QQ.NAME.equals(platform)) {
                            site = "qq";
                        } else if (Wechat.NAME.equals(platform)) {
                            site = "weixin";
                        } else {
                            site = "weibo";
                        }
                        if (mPresenter != null) {
                            mPresenter.unBind(buttonView, site);
                        }
                    }
                });
                // Cancelling keeps the binding: the switch goes back on, and fromUser is cleared
                // first so that this does not start thirdLogin.
                build.setActionCancel(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        build.dismiss();
                        fromUser = false;
                        buttonView.setChecked(true);
                    }
                });
                build.show(getSupportFragmentManager(), TAG);
            }
        }
    };

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    /**
     * Used by the presenter to undo a switch; callers clear fromUser first so the listener skips
     * the change.
     */
    public void setQQChecked(boolean b) {
        bindingQq.setChecked(b);
    }

    public void setWechatChecked(boolean b) {
        bindingWechat.setChecked(b);
    }

    @OnClick(R.id.binding_phone_group)
    public void onViewClicked() {

    }
}
