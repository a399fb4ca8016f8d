/*
 * Sleeping-screen model. Its setPageId writes the session id and a start flag into static
 * GlobalValue state.
 */
package com.allefen.infit.mvp.main.health.sleep.sleeping;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseModel;

public class SleepingModel extends BaseModel<SleepingPresenter> {

    public SleepingModel(SleepingPresenter presenter) {
        super(presenter);
    }

    public void setPageId(long id) {
        GlobalValue.setId(id);
        GlobalValue.setFlatStart(true);

    }
}
