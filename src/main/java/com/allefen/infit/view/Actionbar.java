/*
 * Builds an action bar from XML attributes. init reads theme, layout model, back-button flag and
 * title, then setLayoutModel creates one child bar and adds it at full width and content height.
 * Only the left-middle-right model creates a child. That child is kept in mChild and returned by
 * getTypeView, so callers can cast it and set buttons. The theme reaches the child only through
 * its constructor, because setActionbarTheme here does nothing.
 */
package com.allefen.infit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.allefen.infit.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Actionbar extends LinearLayout {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RED, WHITE})
    public @interface Theme {
    }

    /**
     * Layout model values read from the second styleable attribute. Only MODEL_LMR has a branch in
     * setLayoutModel.
     */
    private static final int MODEL_LMR = 0;
    private static final int MODEL_SEARCH = 1;
    private static final int MODEL_SEARCH_INPUT = 2;

    public static final int RED = 0;
    public static final int WHITE = 1;


    private View mChild;

    public Actionbar(Context context) {
        super(context);
        init(null, 0);
    }

    public Actionbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // attrs is null when the one-argument constructor is used. Every read then falls back to
        // its default: theme WHITE, model LMR, back shown and title null.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.Actionbar, defStyle, 0);
        int theme = a.getInt(0, WHITE);
        setActionbarTheme(theme);
        int layoutModel = a.getInt(1, MODEL_LMR);
        boolean hasback = a.getBoolean(2, true);
        String title = a.getString(3);
        setLayoutModel(layoutModel, title, hasback, theme);
        // Recycle only after the last read, because the TypedArray cannot be used once it is
        // returned to the pool.
        a.recycle();
    }

    private View setLayoutModel(int layoutModel, String title, boolean hasBack, int theme) {
        switch (layoutModel) {
            case MODEL_LMR:
                mChild = new ActionbarLMR(getContext(), hasBack, theme);
                ((ActionbarLMR) mChild).setTitle(title);
                break;
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bar fills the width and takes its
        // child's height.
        if (mChild != null) {
            addView(mChild, new LayoutParams(-1, -2));
        }
        return mChild;
    }

    public void setActionbarTheme(@Theme int theme) {
    }

    public View getTypeView() {
        return mChild;
    }


}
