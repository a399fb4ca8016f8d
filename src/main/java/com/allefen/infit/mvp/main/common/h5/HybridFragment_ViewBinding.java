/*
 * Attaches HybridFragment's view fields to its layout. The constructor finds each required view by
 * id, checks its type and assigns it to the fragment, and unbind sets every field back to null.
 * Binding must come before any fragment code that touches these views, since the fields are null
 * until then and again after unbind.
 */
package com.allefen.infit.mvp.main.common.h5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.RefreshHeaderView;

public class HybridFragment_ViewBinding implements Unbinder {
  private HybridFragment target;

  @UiThread
  public HybridFragment_ViewBinding(HybridFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshHeader = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'mSwipeRefreshHeader'", RefreshHeaderView.class);
    // The WebView is looked up by the swipe_target id and must be a HybridWebView, so the swipe
    // layout and the web content use the same view.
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
    // unbind may run only once. A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshHeader = null;
    // After this, HybridFragment sees a null mWebView. Its onDestroyView and refresh check for
    // that before they use it.
    target.mWebView = null;
    target.mHybridSwiperefreshlayout = null;
    target.mHybridContent = null;
    target.mHybridProgressbar = null;
    target.mActionbar = null;
  }
}
