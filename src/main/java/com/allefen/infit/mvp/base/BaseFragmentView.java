/*
 * Generic Fragment base for MVP screens. It creates the presenter, builds the view from
 * setLayoutId or setView, binds ButterKnife, then calls initView and then ifCheck. It offers a
 * loading HUD built on first use and Toasty toast helpers. onDestroyView dismisses the HUD and
 * destroys and clears the presenter.
 */
package com.allefen.infit.mvp.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.utils.NetworkUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import es.dmoral.toasty.Toasty;

public abstract class BaseFragmentView<P extends BasePresenter> extends Fragment {

    protected String TAG = this.getClass().getSimpleName();
    protected P mPresenter;
    private View mView;
    private KProgressHUD kProgressHUD;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onDestroyView nulls mPresenter, but the fragment can get a new view, for example from
        // the back stack, without onCreate running again. So the presenter is recreated here.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        // mView outlives its view hierarchy in this field. Detaching it from its old parent keeps
        // a reused View instance, such as one setView hands back again, from failing because it
        // already has a parent.
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // setLayoutId takes priority over setView. If neither supplies anything, mView stays as
        // before (null on first creation), and a null view means onViewCreated is not called.
        if (setLayoutId() != 0) {
            mView = inflater.inflate(setLayoutId(), container, false);
        } else if (setView() != null) {
            mView = setView();
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initView so that bound fields are set when subclasses use them
        // there.
        ButterKnife.bind(this, view);
        initView();
        ifCheck();
    }

    //-------------------基类模板方法start-----------------------------

    public abstract P createPresenter();

    public abstract void initView();

    public abstract void ifCheck();

    /**
     * 0 means "no layout resource", which sends onCreateView to setView.
     */
    protected int setLayoutId() {
        return 0;
    }

    protected View setView() {
        return null;
    }

    //-------------------基类模板方法end-----------------------------


    //-------------------加载框start--------------------------------
    public void showLoading() {
        // Built once per fragment from getContext(). It cannot be cancelled, so the user cannot
        // dismiss it, and it dims the background by half.
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        // Guards against showing it twice when several loads overlap.
        if (!kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
    }

    public void dismissLoading() {
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private boolean isLoading() {
        if (kProgressHUD == null) {
            return false;
        }
        if (kProgressHUD.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    //-------------------加载框end--------------------------------

    //-------------------Toast start--------------------------------

    public void showError(String message) {
        Toasty.error(getContext(), message, Toast.LENGTH_SHORT, true).show();
    }

    public void showError(Throwable e) {
        // Network state is checked first. With no connection the fixed no-network message is shown
        // whatever e is. With a connection and a null e, nothing is shown.
        if (!NetworkUtil.isNetworkConnected(GlobalValue.getContext())) {
            showError("无网络连接，请确认打开网络连接");
        } else if (e != null) {//其他异常
            String message = e.getMessage();
            // Falls back to toString when the message is null or empty, so the toast still names
            // the exception class.
            if (TextUtils.isEmpty(message)) {
                showError(e.toString());
            } else {
                showError(message);
            }
        }
    }

    public void showSuccess(String message) {
        Toasty.success(getContext(), message, Toast.LENGTH_SHORT, true).show();
    }

    public void showInfo(String message) {
        Toasty.info(getContext(), message, Toast.LENGTH_SHORT, true).show();
    }

    public void showWarning(String message) {
        Toasty.warning(getContext(), message, Toast.LENGTH_SHORT, true).show();
    }

    public void showUsual(String message) {
        Toasty.normal(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showIcon(String message) {
        Toasty.normal(getContext(), message, R.mipmap.ic_launcher).show();
    }

    public void showCustom(String message) {
        Toasty.custom(getContext(), message, R.mipmap.ic_launcher, Color.BLUE, Color.RED, Toast.LENGTH_SHORT, true, true).show();
    }

    //-------------------Toast end--------------------------------

    @Override
    public void onDestroyView() {
        // Tears down in order: the HUD first, then the presenter drops its view and model, then
        // the field is cleared so onCreateView builds a fresh presenter if the view returns.
        if (isLoading()) {
            dismissLoading();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroyView();
    }
}
