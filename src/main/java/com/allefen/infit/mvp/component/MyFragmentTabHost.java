package com.allefen.infit.mvp.component;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主界面底部的标签栏
 */
public class MyFragmentTabHost extends FragmentTabHost {

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
