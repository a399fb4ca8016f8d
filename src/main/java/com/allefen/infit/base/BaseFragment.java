/*
 * Base for the app's MVP fragments, mirroring BaseActivity. The layout is inflated and
 * initDataBeforeView runs in onCreateView, then initView and initDataAfterView run in
 * onViewCreated once the view exists. It also offers a loading spinner the user cannot cancel and
 * can hide the root view whenever the fragment is marked not visible to the user.
 */
package com.allefen.infit.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Fragment基类
 */

public abstract class BaseFragment<V extends BaseIView, P extends BasePresenter<V>>
        extends RxFragment<V, P> {

    private KProgressHUD kProgressHUD;
    private boolean mIntercepterVisibleHint;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so it is not attached here; the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(getLayoutId(), null);
        initDataBeforeView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initDataAfterView();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Exceptions from the superclass are caught and printed, and the finally block still
        // applies the visibility switch. Nothing changes before the view has been created.
        try {
            super.setUserVisibleHint(isVisibleToUser);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mIntercepterVisibleHint && getView() != null) {
                getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 是否使用改写setUserVisibleHint中的setVisibility方法
     */
    public void setIntercepterVisibleHint(boolean isIntercepter) {
        mIntercepterVisibleHint = isIntercepter;
    }

    /**
     * @return 返回此fragment展示的布局id
     */
    protected abstract int getLayoutId();

    protected void networkChange(int NetState) {

    }

    protected void initDataBeforeView() {

    }

    ;

    protected void initView() {

    }

    ;

    protected void initDataAfterView() {

    }

    ;

    protected void updata() {
    }


    public void showLoading() {
        if (kProgressHUD == null) {
            // Created lazily from the fragment's current context and reused by later calls.
            kProgressHUD = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        if (!kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
    }

    public void dismissLoading() {
        if ((kProgressHUD != null) && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dismissLoading();
        kProgressHUD = null;
        super.onDestroyView();
    }

}
