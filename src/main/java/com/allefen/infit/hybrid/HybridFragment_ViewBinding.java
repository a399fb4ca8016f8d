/*
 * Binds HybridFragment's six view fields from a source view by resource id, and unbind nulls them
 * again. Every lookup is required, so a layout that lacks an id, or holds a view of the wrong type
 * there, fails in the constructor. A second unbind throws IllegalStateException.
 */
package com.allefen.infit.hybrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.allefen.infit.R;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.swipeToLoadLayout.RefreshHeaderView;

public class HybridFragment_ViewBinding implements Unbinder {
  private HybridFragment target;

  @UiThread
  public HybridFragment_ViewBinding(HybridFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshHeader = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'mSwipeRefreshHeader'", RefreshHeaderView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mWebView'", HybridWebView.class);
    target.mHybridSwiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.hybrid_swiperefreshlayout, "field 'mHybridSwiperefreshlayout'", SwipeToLoadLayout.class);
    target.mHybridContent = Utils.findRequiredViewAsType(source, R.id.hybrid_content, "field 'mHybridContent'", LinearLayout.class);
    target.mHybridProgressbar = Utils.findRequiredViewAsType(source, R.id.hybrid_progressbar, "field 'mHybridProgressbar'", ProgressBar.class);
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HybridFragment target = this.target;
    // One-shot guard: target is nulled on the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshHeader = null;
    // HybridFragment.onDestroyView destroys the WebView only while mWebView is non-null. That
    // teardown must therefore happen before this line nulls the field.
    target.mWebView = null;
    target.mHybridSwiperefreshlayout = null;
    target.mHybridContent = null;
    target.mHybridProgressbar = null;
    target.mActionbar = null;
  }
}
