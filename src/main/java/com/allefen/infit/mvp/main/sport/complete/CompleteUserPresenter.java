/*
 * Presenter that connects CompleteUserView to a new CompleteUserModel, which receives this
 * presenter as its owner.
 */
package com.allefen.infit.mvp.main.sport.complete;

import com.allefen.infit.mvp.base.BasePresenter;

public class CompleteUserPresenter extends BasePresenter<CompleteUserView, CompleteUserModel> {

  public CompleteUserPresenter(CompleteUserView view) {
    this.mView = view;
    this.mModel = new CompleteUserModel(this);
  }
}
