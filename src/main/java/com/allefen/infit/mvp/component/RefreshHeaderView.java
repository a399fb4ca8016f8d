/*
 * A TextView used as the pull-to-refresh header, adding nothing beyond the XML-inflation
 * constructor.
 */
package com.allefen.infit.mvp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 下拉刷新的头部
 */
public class RefreshHeaderView extends TextView {

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
