/*
 * Builds a left-middle-right action bar from view_actionbar_lmr, with two image buttons on each
 * side, a centred title and a text label beside each outer button. The constructor inflates the
 * layout and binds the fields. It then may wire the outer left button to finish the hosting
 * Activity, and applies the theme last. changeButton shows a button and sets its icon. Clicks are
 * exposed as RxJava Observables, and the click listener is installed only when someone subscribes.
 */
package com.allefen.infit.mvp.component;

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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActionbarLMR extends LinearLayout {
    public static final int TYPE_LEFT0 = 0;
    public static final int TYPE_RIGHT0 = 1;
    public static final int TYPE_LEFT1 = 2;
    public static final int TYPE_RIGHT1 = 3;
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

    @IntDef({TYPE_LEFT0, TYPE_LEFT1, TYPE_RIGHT0, TYPE_RIGHT1})
    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {

    }


    public ActionbarLMR(Context context, boolean isBack, int theme) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_actionbar_lmr, this);
        // Binding must come after inflation, because the bound views exist only once the layout
        // has been inflated into this view; every method below dereferences those fields.
        ButterKnife.bind(this);

        // With isBack set, the outer left button gets the white back icon, and a click finishes
        // the context when it is an Activity; with any other context the click does nothing.
        if (isBack) {
            getButtonObServable(TYPE_LEFT0, R.drawable.icon_back_white).subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Integer integer) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        setActionbarTheme(theme);
    }

    public ImageView getmActionbarImMsgLeft0() {
        return mActionbarImMsgLeft0;
    }

    /**
     * Only RED changes anything, turning the title white; WHITE and any other value keep the
     * layout's own colours.
     */
    public void setActionbarTheme(int theme) {
        switch (theme) {
            case Actionbar.RED:
                mActionbarTvTitle.setTextColor(Color.WHITE);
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
     * GONE rather than INVISIBLE, so the button gives up its space; its click listener stays
     * attached.
     */
    public void disableBack(){
        mActionbarImMsgLeft0.setVisibility(GONE);
    }

    public void setTitle(String title) {
        mActionbarTvTitle.setText(title);
    }

    /**
     * Shows the chosen button with the given icon at once, even with no subscriber. Subscribing
     * sets the click listener, so each new subscription replaces the listener of the one before,
     * and only the latest emitter receives clicks. Each click emits TYPE_LEFT0, and the Observable
     * never completes.
     */
    public Observable<Integer> getButtonObServable(@TYPE int type, int drawableResId) {
        ImageView view = changeButton(type, drawableResId);
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Integer> emitter) throws Exception {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emitter.onNext(TYPE_LEFT0);
                    }
                });
            }
        });
    }

    /**
     * The same pattern, fixed to the outer right button: the button becomes visible with the icon
     * at once, and hideRightButton makes it INVISIBLE again while keeping its space.
     */
    public Observable<Integer> getRightButton(int drawableResId) {
        mActionbarImMsgRight0.setVisibility(VISIBLE);
        mActionbarImMsgRight0.setImageResource(drawableResId);
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Integer> emitter) throws Exception {
                mActionbarImMsgRight0.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emitter.onNext(TYPE_LEFT0);
                    }
                });
            }
        });
    }

    public void hideRightButton() {
        mActionbarImMsgRight0.setVisibility(INVISIBLE);
    }

    /**
     * type must be one of the four TYPE constants, because any other value leaves target null.
     * Example: TYPE_RIGHT1 selects mActionbarImMsgRight1, which is then made visible and given
     * drawableResId.
     */
    public ImageView changeButton(@TYPE int type, int drawableResId) {
        ImageView target = null;
        switch (type) {
            case TYPE_LEFT0:
                target = mActionbarImMsgLeft0;
                break;
            case TYPE_LEFT1:
                target = mActionbarImMsgLeft1;
                break;
            case TYPE_RIGHT0:
                target = mActionbarImMsgRight0;
                break;
            case TYPE_RIGHT1:
                target = mActionbarImMsgRight1;
                break;
        }
        target.setVisibility(VISIBLE);
        target.setImageResource(drawableResId);
        return target;
    }
}
