/*
 * Account screen whose only action is signing out: tapping exit clears the stored user through
 * DataManager.updateUser(null), opens the entry screen and finishes itself.
 */
package com.allefen.infit.setting;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.view.Actionbar;

public class AccountActivity extends BaseSimpleActivity {

    @BindView(R.id.actionbar)
    Actionbar actionbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);

    }

    @OnClick({R.id.account_exit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_exit:
                DataManager.updateUser(null);

                ActivityUtil.toEnter(this);
                // finish removes the account screen from the back stack, so pressing back on the
                // entry screen does not return here after signing out.
                finish();
                break;
        }
    }
}
