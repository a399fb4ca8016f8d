/*
 * Lets an activity use BaseActivity without writing its own view, presenter or state, by filling
 * the generic slots with empty types.
 */
package com.allefen.infit.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.viewstate.RestorableViewState;
import com.hannesdorfmann.mosby.mvp.viewstate.ViewState;

/**
 * {@link BaseSimpleActivity} 简易型基类，适用于activity
 * <pre>
 * 本{@link BaseSimpleActivity} 继承 {@link BaseActivity}
 * 占位只做实现View接口、简化泛型填写
 * <pre/>
 *
 * @see BaseActivity
 */
public abstract class BaseSimpleActivity extends BaseActivity<BaseSimpleActivity.BaseSimpleView, BaseSimpleActivity.BaseSimplePresenter> {

    @Override
    public ViewState<BaseSimpleView> createViewState() {
        // The returned state writes nothing to the bundle, and its restore returns null.
        return new BaseSimpleState();
    }

    @Override
    public void onNewViewStateInstance() {

    }

    @NonNull
    @Override
    public BaseSimplePresenter createPresenter() {
        // Each call returns a new empty presenter with no logic beyond Mosby's base.
        return new BaseSimplePresenter();
    }

    public interface BaseSimpleView extends BaseIView {
    }

    public static class BaseSimplePresenter extends BasePresenter<BaseSimpleView> {
    }

    public static class BaseSimpleState implements BaseState<BaseSimpleView> {

        @Override
        public void saveInstanceState(@NonNull Bundle out) {
        }

        @Override
        public RestorableViewState<BaseSimpleView> restoreInstanceState(Bundle in) {
            // Returns null whatever the bundle holds, and apply below does nothing with the view.
            return null;
        }

        @Override
        public void apply(BaseSimpleView view, boolean retained) {
        }
    }

}
