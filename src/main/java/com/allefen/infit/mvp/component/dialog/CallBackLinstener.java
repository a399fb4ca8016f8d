package com.allefen.infit.mvp.component.dialog;

import android.view.View;

/**
 * 自定义对话框相应
 */

public interface CallBackLinstener {
    /**
     * 回调
     */
    void callback(View v);
}
