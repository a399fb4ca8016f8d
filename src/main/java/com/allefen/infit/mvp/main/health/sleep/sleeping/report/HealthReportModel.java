/*
 * Holds no data or logic of its own and only connects the report presenter to BaseModel.
 */
package com.allefen.infit.mvp.main.health.sleep.sleeping.report;

import com.allefen.infit.mvp.base.BaseModel;

public class HealthReportModel extends BaseModel<HealthReportPresenter> {
    public HealthReportModel(HealthReportPresenter mPresenter) {
        super(mPresenter);
    }

}
