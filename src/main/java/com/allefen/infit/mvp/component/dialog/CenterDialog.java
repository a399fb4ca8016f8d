/*
 * Builds the standard centred confirm dialog: callers set a title, optional text content, an
 * optional custom layout and the OK and cancel consumers, then show it. The values are only stored
 * until onViewCreated, where the inner callback writes them into the bound views, wires the
 * buttons and then runs any external completion callback. Back presses and outside touches are
 * ignored, so the dialog closes through its buttons or dismiss; show and dismiss use the saved
 * FragmentManager to avoid a second add and to remove the fragment afterwards.
 */
package com.allefen.infit.mvp.component.dialog;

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

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class CenterDialog extends BaseDialog {


    @BindView(R.id.dialog_title)
    TextView mDialogTitle;
    @BindView(R.id.dialog_content)
    TextView mDialogContent;
    @BindView(R.id.cancel)
    public TextView mCancel;
    @BindView(R.id.ok)
    public TextView mOk;
    @BindView(R.id.dialog_content_custom)
    ViewStub mDialogContentCustom;
    @BindView(R.id.dialog_content_group)
    FrameLayout mDialogContentGroup;
    private String mContent;
    private String mTitle;
    @LayoutRes
    private int mCustomLayoutId;
    private Consumer<Integer> mActionOK = null;
    /**
     * The default cancel behaviour is to close the dialog; setActionCancel replaces it outright,
     * so a custom cancel consumer must dismiss the dialog itself if it should close.
     */
    private Consumer<Integer> mInnerCancel = new Consumer<Integer>() {
        @Override
        public void accept(@NonNull Integer integer) throws Exception {
            dismiss();
        }
    };
    /**
     * Runs once per view creation, from onViewCreated. Example: with empty content and a custom
     * layout set, the text view is hidden but the group is made visible again to hold the inflated
     * layout.
     */
    private ViewCompleteCallback mInnerCallback = new ViewCompleteCallback() {
        @Override
        public void complete(View view) {
            mDialogTitle.setText(mTitle);
            if (!TextUtils.isEmpty(mContent)) {
                mDialogContentGroup.setVisibility(View.VISIBLE);
                mDialogContent.setVisibility(View.VISIBLE);
                mDialogContent.setText(mContent);
            } else {
                mDialogContentGroup.setVisibility(View.GONE);
                mDialogContent.setVisibility(View.GONE);
            }
            if (mCustomLayoutId != 0) {
                mDialogContentCustom.setLayoutResource(mCustomLayoutId);
                mDialogContentCustom.inflate();
                mDialogContentGroup.setVisibility(View.VISIBLE);
            }
            // With no OK consumer the OK button gets no listener and clicking it does nothing;
            // when set, the consumer receives 0.
            if (mActionOK != null) {
                mOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Observable.just(0).subscribe(mActionOK);
                    }
                });
            }

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Observable.just(0).subscribe(mInnerCancel);
                }
            });
            // Runs last, so an external callback can override the defaults set above, such as the
            // button labels.
            if (completeCallback != null) {
                completeCallback.complete(view);
            }
        }
    };
    Unbinder unbinder;

    public CenterDialog() {
        setGravity(Gravity.CENTER);
    }


    public static CenterDialog newInstance() {
        return new CenterDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_common_center, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void setActionOK(final Consumer<Integer> actionOK) {
        this.mActionOK = actionOK;
    }

    @android.support.annotation.NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses are swallowed, so together with the outside-touch setting in the base class
        // the user can't cancel the dialog except through its buttons.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                //do nothing
            }
        };
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mInnerCallback.complete(v);
    }

    /**
     * Touches the bound views, so it works only after onCreateView has bound them.
     */
    public void setGonrBtn() {
        mOk.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);
    }

    public void setTitle(@android.support.annotation.NonNull String title) {
        this.mTitle = title;
    }

    public void setCustomContent(@LayoutRes int layoutId) {
        this.mCustomLayoutId = layoutId;
    }

    ViewCompleteCallback completeCallback;

    public void setViewCompleteCallback(ViewCompleteCallback callback) {
        this.completeCallback = callback;
    }

    public interface ViewCompleteCallback {
        void complete(View view);
    }

    /**
     * Like the other setters, this is read only when the view is created; changing it afterwards
     * does not update a dialog already on screen.
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    public void setActionCancel(final Consumer<Integer> actionCancel) {
        this.mInnerCancel = actionCancel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView.
        unbinder.unbind();
    }

    private FragmentManager manager;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Flushing pending transactions first makes isAdded reflect an earlier show that is still
        // queued, so a second show while the dialog is added and visible is ignored.
        manager.executePendingTransactions();
        this.manager = manager;
        if (!isAdded() || !isVisible()) {
            super.show(manager, tag);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Uses the manager saved in show; dismissing a dialog that was never shown through this
        // method, or dismissing twice, skips this extra removal.
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
            manager = null;
        }
    }
}
