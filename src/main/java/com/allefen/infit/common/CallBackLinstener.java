/*
 * Single-method callback that receives a View.
 */
package com.allefen.infit.common;

import android.view.View;

public interface CallBackLinstener {
    void callback(View view);
}
