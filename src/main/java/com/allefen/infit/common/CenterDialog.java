/*
 * Centered dialog fragment with a title, optional text, an optional custom layout, and OK and
 * cancel buttons. The setters only store values, so they must be called before the view is
 * created. onViewCreated then runs mInnerCallback once, which fills the bound views, wires the
 * button clicks through RxView and finally calls any external completeCallback. show and dismiss
 * track the FragmentManager, so dismissing also removes the fragment with a state-loss-tolerant
 * commit.
 */
package com.allefen.infit.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseDialog;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

public class CenterDialog extends BaseDialog {
    ViewCompleteCallback completeCallback;
    @BindView(R.id.dialog_title)
    TextView mDialogTitle;
    @BindView(R.id.dialog_content)
    TextView mDialogContent;
    @BindView(R.id.cancel)
    public TextView mCancel;
    @BindView(R.id.ok)
    public TextView mOk;
    @BindView(R.id.dialog_content_custom)
    ViewStub    mDialogContentCustom;
    @BindView(R.id.dialog_content_group)
    FrameLayout mDialogContentGroup;
    Unbinder unbinder;
    private Action1<Void> mActionOK     = null;
    /**
     * The default cancel action just dismisses. setActionCancel replaces it outright, so a custom
     * action must dismiss the dialog itself if it needs to close.
     */
    private Action1<Void> mInnerCancel  = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            dismiss();
        }
    };
    private ViewCompleteCallback mInnerCallback = new ViewCompleteCallback() {

        @Override
        public void complete(View view) {
            mDialogTitle.setText(mTitle);
            // Null or empty content hides both the text and its container group.
            if (!TextUtils.isEmpty(mContent)) {
                mDialogContentGroup.setVisibility(View.VISIBLE);
                mDialogContent.setVisibility(View.VISIBLE);
                mDialogContent.setText(mContent);
            } else {
                mDialogContentGroup.setVisibility(View.GONE);
                mDialogContent.setVisibility(View.GONE);
            }
            // A layout id of 0 means no custom content. Otherwise the stub is inflated and the
            // group is shown again, even when the text is hidden.
            if (mCustomLayoutId != 0) {
                mDialogContentCustom.setLayoutResource(mCustomLayoutId);
                mDialogContentCustom.inflate();
                mDialogContentGroup.setVisibility(View.VISIBLE);
            }
            // The OK button gets a click handler only when an action was set; otherwise tapping it
            // does nothing.
            if (mActionOK != null) {
                RxView.clicks(mOk)
                        .subscribe(mActionOK);
            }
            RxView.clicks(mCancel)
                    .subscribe(mInnerCancel);
            if (completeCallback != null) {
                completeCallback.complete(view);
            }
        }
    };
    private String             mTitle;
    private String             mContent;
    @LayoutRes
    private int                mCustomLayoutId;

    public CenterDialog() {
        super();
        setGravity(Gravity.CENTER);
    }

    public static CenterDialog newInstance() {
        return new CenterDialog();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, and the bindings are kept in unbinder so
        // onDestroyView can release them.
        View view = inflater.inflate(R.layout.dialog_common_center, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            // 屏蔽返回键关闭对话框
            @Override
            public void onBackPressed() {
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInnerCallback.complete(view);
    }

    /**
     * Touches the bound buttons directly, so it works only after onCreateView has bound them.
     */
    public void setGonrBtn() {
        mOk.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);
    }

    public void setTitle(@NonNull String title) {
        mTitle = title;
    }

    public void setCustomContent(@LayoutRes int layoutResource) {
        mCustomLayoutId = layoutResource;
    }

    public interface ViewCompleteCallback {
        void complete(View view);
    }

    public void setViewCompleteCallback(ViewCompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    @Override
    public void setActionOK(Action1<Void> okA) {
        mActionOK = okA;
    }

    @Override
    public void setActionCancel(Action1<Void> cancel) {
        mInnerCancel = cancel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private FragmentManager manager;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Flushing pending transactions first lets isAdded reflect any add or remove still queued.
        // Showing an instance that is already added and visible simply returns.
        manager.executePendingTransactions();
        this.manager=manager;
        if (isAdded()&&isVisible()) return;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The manager is null if show was never called or dismiss already ran, so the removal
        // happens only once.
        if (manager == null) return;
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(this);
        // commitAllowingStateLoss lets the removal go ahead even after the host has saved its
        // state.
        ft.commitAllowingStateLoss();
        manager=null;
    }
}
