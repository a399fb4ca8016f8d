/*
 * Model half of the complete-user screen; it only hands its presenter to BaseModel.
 */
package com.allefen.infit.mvp.main.sport.complete;

import com.allefen.infit.mvp.base.BaseModel;

public class CompleteUserModel extends BaseModel<CompleteUserPresenter> {

  public CompleteUserModel(CompleteUserPresenter presenter) {
    super(presenter);
  }
}
