/*
 * Relays between the mine view and its model: calls coming from the view go to the model, and the
 * model's results go back to the view as setter calls. Every method other than the constructor
 * first checks for a null view or model, so a call made after either is cleared does nothing.
 */
package com.allefen.infit.mvp.main.mine;

import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.bean.ResLast;
import com.allefen.infit.mvp.util.ViewUtil;

public class MinePresenter extends BasePresenter<MineView, MineModel> {

    public MinePresenter(MineView mView) {
        this.mView = mView;
        // The model is built with this presenter so that it can call setSport, setHealth, setAries
        // and showDataError back once its request finishes.
        this.mModel = new MineModel(this);
    }


    public void toSettings() {
        if (mView != null) {
            ViewUtil.toSettingView(mView.getContext());
        }
    }

    /**
     * 每日格言
     */
    public void getMotto() {
        if (mModel != null && mView != null) {
            mView.setMotto(mModel.getMotto());
        }
    }

    /**
     * 获取最近数据
     */
    public void getLastData() {
        if (mModel != null) {
            mModel.getLastData();
        }
    }

    /**
     * 设置运动
     */
    public void setSport(boolean hasSport, ResLast.FitnessBean fitness) {
        if (mView != null) {
            mView.setSportView(hasSport, fitness);
        }
    }

    /**
     * 设置健康
     */
    public void setHealth(boolean hasHealth, ResLast.HealthBean health) {
        if (mView != null) {
            mView.setHealthView(hasHealth, health);
        }
    }

    /**
     * 设置心电
     */
    public void setAries(boolean hasAries, ResLast.AriesBean aries) {
        if (mView != null) {
            mView.setAriesView(hasAries, aries);
        }
    }

    /**
     * 数据错误
     */
    public void showDataError(Throwable throwable) {
        if (mView != null) {
            mView.showError(throwable);
        }
    }
}
