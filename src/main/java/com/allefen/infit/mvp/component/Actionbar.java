/*
 * Wraps a single action-bar child in a horizontal LinearLayout and picks that child from XML
 * attributes. Construction reads the theme, layout model, back flag and title from the Actionbar
 * styleable, then builds the matching child and adds it at full width. getTypeView exposes the
 * child so callers can cast and configure it.
 */
package com.allefen.infit.mvp.component;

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

    private static final int MODEL_LMR = 0;// 左-中-右布局
    private static final int MODEL_SEARCH = 1;
    private static final int MODEL_SEARCH_INPUT = 2;

    public static final int RED = 0;
    public static final int WHITE = 1;

    @IntDef({RED,WHITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Theme{

    }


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
        // load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.Actionbar, defStyle, 0);
        // Styleable indices: 3 is the theme (default WHITE), 2 the layout model (default
        // MODEL_LMR), 1 the back flag (default true) and 0 the title, which is null when unset.
        int theme = a.getInt(3,WHITE);
        setActionbarTheme(theme);
        int type = a.getInt(2,MODEL_LMR);
        boolean isBack = a.getBoolean(1,true);
        String title = a.getString(0);
        setLayoutModel(type,title,isBack,theme);
        a.recycle();
    }

    /**
     * Only MODEL_LMR builds a child; it is kept in mChild so getTypeView can return it later.
     */
    private View setLayoutModel(int model,String title,boolean isBack,int theme){
        if (model == MODEL_LMR) {
            mChild = new ActionbarLMR(getContext(),isBack,theme);
            ((ActionbarLMR)mChild).setTitle(title);
        }
        if (mChild != null) {
            addView(mChild,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        }

        return mChild;
    }

    public void setActionbarTheme(@Theme int theme){
    }

    public View getTypeView() {
        return mChild;
    }
}
