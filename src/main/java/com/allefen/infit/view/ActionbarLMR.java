/*
 * Lays out a bar with two image slots on each side, a centre title and two text slots. The
 * constructor inflates view_actionbar_lmr into itself and ButterKnife fills the fields. When
 * hasback is set, it then puts a back icon in the left0 slot whose click finishes the host
 * Activity, and finally applies the theme. Callers fill other slots with changeButton, or with
 * getButtonObServable, which also gives a stream of clicks on that slot. Every method uses the
 * bound fields, so binding must finish before any of them runs.
 */
package com.allefen.infit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.infit.R;
import com.jakewharton.rxbinding.view.RxView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Observable;
import rx.functions.Action1;

/**
 * Only a code constructor exists, with no (Context, AttributeSet) form, so this view cannot be
 * inflated from XML; the lint warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class ActionbarLMR extends LinearLayout {
    /**
     * Limits the slot argument of changeButton and getButtonObServable to the four TYPE_
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_LEFT0, TYPE_RIGHT0, TYPE_LEFT1, TYPE_RIGHT1})
    @interface TYPE {
    }

    /**
     * Set by ButterKnife.bind in the constructor, so the fields cannot be private and hold null
     * until binding runs.
     */
    @BindView(R.id.actionbar_im_msg_left0)
    ImageView mActionbarImMsgLeft0;
    @BindView(R.id.actionbar_im_msg_left1)
    ImageView mActionbarImMsgLeft1;
    @BindView(R.id.actionbar_tv_title)
    TextView mActionbarTvTitle;
    @BindView(R.id.actionbar_im_msg_right1)
    ImageView mActionbarImMsgRight1;
    @BindView(R.id.actionbar_im_msg_right0)
    ImageView mActionbarImMsgRight0;
    @BindView(R.id.actionbar_tv_msg_left0)
    TextView actionbarTvMsgLeft0;
    @BindView(R.id.actionbar_tv_msg_right0)
    TextView actionbarTvMsgRight0;
    public static final int TYPE_LEFT0 = 0;
    public static final int TYPE_RIGHT0 = 1;
    public static final int TYPE_LEFT1 = 2;
    public static final int TYPE_RIGHT1 = 3;

    public ImageView getmActionbarImMsgLeft0() {
        return mActionbarImMsgLeft0;
    }

    /**
     * An unmatched value is ignored, just like WHITE, and leaves the title colour as it was.
     */
    public void setActionbarTheme(@Actionbar.Theme int theme) {
        switch (theme) {
            case Actionbar.RED:
                mActionbarTvTitle.setTextColor(Color.WHITE);
                break;
            case Actionbar.WHITE:
                break;
        }
    }

    public TextView getActionbarTvMsgLeft0() {
        return actionbarTvMsgLeft0;
    }

    public TextView getActionbarTvMsgRight0() {
        return actionbarTvMsgRight0;
    }

    /**
     * GONE takes the back slot out of the layout as well as hiding it. A later
     * changeButton(TYPE_LEFT0, ...) makes it visible again.
     */
    public void disableBack() {
        mActionbarImMsgLeft0.setVisibility(GONE);
    }

    public ActionbarLMR(Context context, boolean hasback, int theme) {
        super(context);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout. bind must come after, so the ids can be found.
        LayoutInflater.from(context).inflate(R.layout.view_actionbar_lmr, this);
        ButterKnife.bind(this);
        if (hasback) {
            getButtonObServable(TYPE_LEFT0, R.drawable.icon_back_white)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Only an Activity context is finished. With any other context the
                            // back click does nothing.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    });
        }
        setActionbarTheme(theme);
    }

    public void setTitle(String title) {
        mActionbarTvTitle.setText(title);
    }

    /**
     * Shows the slot with the given icon and wraps it in RxView.clicks. Each click emits one item
     * once the stream is subscribed.
     */
    public Observable<Void> getButtonObServable(@TYPE int type, int icon) {
        ImageView view = changeButton(type, icon);
        return RxView.clicks(view);
    }

    /**
     * 重设按钮样式
     */
    public ImageView changeButton(@TYPE int type, int icon) {
        ImageView view = null;
        switch (type) {
            case TYPE_LEFT0:
                view = mActionbarImMsgLeft0;
                break;
            case TYPE_RIGHT0:
                view = mActionbarImMsgRight0;
                break;
            case TYPE_LEFT1:
                view = mActionbarImMsgLeft1;
                break;
            case TYPE_RIGHT1:
                view = mActionbarImMsgRight1;
                break;
        }
        // Forces the slot visible, so slots the layout hides or disableBack removed appear as soon
        // as they get an icon.
        view.setVisibility(View.VISIBLE);
        view.setImageResource(icon);
        return view;
    }
}
