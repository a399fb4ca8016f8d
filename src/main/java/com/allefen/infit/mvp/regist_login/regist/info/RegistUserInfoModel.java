/*
 * Thin data layer for the registration profile screen; it hands a user fetched by the presenter to
 * DataManager for storage.
 */
package com.allefen.infit.mvp.regist_login.regist.info;

import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.utils.DataManager;

/**
 * @Description 个人信息 Model
 */

public class RegistUserInfoModel extends BaseModel<RegistUserInfoPresenter> {
    public RegistUserInfoModel(RegistUserInfoPresenter presenter) {
        super(presenter);
    }

    /**
     * Called on the main thread after the users/info response has been parsed.
     */
    public void setUser(ResUser user){
        DataManager.updateUser(user);
    }
}
