/*
 * Connects the report view to a new HealthReportModel and adds no behaviour beyond what
 * BasePresenter provides.
 */
package com.allefen.infit.mvp.main.health.sleep.sleeping.report;

import com.allefen.infit.mvp.base.BasePresenter;

public class HealthReportPresenter extends BasePresenter<HealthReportView, HealthReportModel>{
    public HealthReportPresenter(HealthReportView mView) {
        this.mView = mView;
        mModel = new HealthReportModel(this);
    }
}
