/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), not served by any registry: a
 * FrameLayout around the header and the swipe_target child; pulling to refresh is only switched
 * on or off.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    private boolean mRefreshEnabled = true;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }
}
