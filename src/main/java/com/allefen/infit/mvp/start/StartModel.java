/*
 * Decides where the start screen goes next and keeps the first-launch flag in step with storage.
 * initData loads the stored flag into GlobalValue. checkLogin then calls exactly one presenter
 * callback: guide, logged in or not logged in. setFirst writes the flag both to GlobalValue and to
 * storage, as the text "true" or "false".
 */
package com.allefen.infit.mvp.start;

import android.text.TextUtils;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.utils.DataManager;

/**
 * Model
 */
public class StartModel extends BaseModel<StartPresenter> {

    public StartModel(StartPresenter presenter) {
        super(presenter);
    }

    /**
     * 核对
     */
    public void checkLogin() {
        if (mPresenter == null) {
            return;
        }
        // 首次启动
        if (GlobalValue.isFirst()) {
            mPresenter.firstLaunch();
        } else {
            // 登录成功过
            if (DataManager.getUserDetail() != null) {
                mPresenter.loginTrue();
            } else {
                // 未登录
                mPresenter.loginFalse();
            }
        }
    }

    /**
     * 设置是否首次启动
     *
     * @param isFirst 是否首次
     */
    public void setFirst(boolean isFirst) {
        GlobalValue.setIsFirst(isFirst);
        DataManager.save("TAG_ISFIRST", String.valueOf(isFirst));
    }

    /**
     * 初始化第一次启动数据
     */
    public void initData() {
        String isFristB = DataManager.get("TAG_ISFIRST");
        //未赋值过，则视为首次启动
        if (TextUtils.isEmpty(isFristB)) {
            GlobalValue.setIsFirst(true);
        }
        // TextUtils.isEmpty above covers both null and "", and this branch covers "true"; a stored
        // "false" matches neither, so the in-memory flag is left as it was.
        if ("true".equals(isFristB)) {
            GlobalValue.setIsFirst(true);
        }
    }
}
