/*
 * Gives a fragment the full MVP plumbing of BaseFragment without any network logic. It wires in a
 * presenter and a view state that do nothing, so a subclass only has to supply its layout and view
 * code. BaseSimpleFragment extends this class and also implements BaseSimpleWrapperView, which
 * lets a fragment act as the view its own presenter expects.
 */
package com.allefen.infit.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.viewstate.RestorableViewState;
import com.hannesdorfmann.mosby.mvp.viewstate.ViewState;

/**
 * 基于Mosby MVPFragment 封装部分网络无关功能
 */

public abstract class BaseSimpleWrapperFragment extends BaseFragment<BaseSimpleWrapperFragment.BaseSimpleWrapperView,BaseSimpleWrapperFragment.BaseSimpleWrapperPresenter> {

    @Override
    public ViewState createViewState() {
        return new BaseSimpleWrapperState();
    }

    /**
     * A fresh view state holds no data, so there is nothing to set up here.
     */
    @Override
    public void onNewViewStateInstance() {
    }

    @Override
    public BaseSimpleWrapperPresenter createPresenter() {
        return new BaseSimpleWrapperPresenter();
    }

    /**
     * Saves nothing into the Bundle and applies nothing to the view, so no UI state survives
     * recreation through this object.
     */
    public static class BaseSimpleWrapperState implements BaseState<BaseSimpleWrapperView> {
        @Override
        public void saveInstanceState(@NonNull Bundle out) {

        }

        @Override
        public RestorableViewState<BaseSimpleWrapperView> restoreInstanceState(Bundle in) {
            return null;
        }

        @Override
        public void apply(BaseSimpleWrapperView view, boolean retained) {
        }


    }


    public static class BaseSimpleWrapperPresenter extends BasePresenter<BaseSimpleWrapperView> {

    }


    public interface BaseSimpleWrapperView extends BaseIView {

    }


}
