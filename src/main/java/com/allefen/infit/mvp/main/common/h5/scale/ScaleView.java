/*
 * Screen that shows one image loaded by URL, with the URL passed as an intent extra built by
 * createBundle. initView closes the screen at once when the extra is empty or the device is
 * offline. Otherwise it shows a loading indicator until Glide reports completion or failure.
 */
package com.allefen.infit.mvp.main.common.h5.scale;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.utils.GlideUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.NetworkUtil;

public class ScaleView extends BaseView {

  /**
   * Key shared by createBundle and initView; both must use the same name for the URL to arrive.
   */
  private static final String EXTRA_DATA = "EXTRA_DATA";

  @BindView(R.id.image_scale)
  ImageView image;

  @Override
  protected int setLayoutId() {
    return R.layout.view_scale_image;
  }

  /**
   * 为发起方提供附带参数
   */
  public static Bundle createBundle(String url) {
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_DATA, url);
    return bundle;
  }

  @Override
  public BasePresenter createPresenter() {
    return null;
  }

  @Override
  public void ifCheck() {

  }

  @Override
  public void initView() {
    String url = getIntent().getStringExtra(EXTRA_DATA);
    if (!TextUtils.isEmpty(url)) {
      // Connectivity is checked before loading, so the user is told and the screen closes instead
      // of waiting on a load that cannot succeed.
      if (!NetworkUtil.isNetworkConnected(this)) {
        showInfo("检测到无网络，请连接网络");
        finish();
        return;
      }

      showLoading();
      GlideUtil.loadImage(this, url, image, new GlideUtil.ImageLoadListener() {
        @Override
        public <T, K> void onLoadingComplete(T o, ImageView imageView, K k) {
          LogUtil.e(TAG, "onLoadingComplete");
          dismissLoading();
        }

        @Override
        public <T> void onLoadingError(T o, Exception e) {
          // The indicator is dismissed on the error path too, so a failed load does not leave it
          // on screen.
          dismissLoading();
          LogUtil.e(TAG, "onLoadingError:" + e);
        }
      });
    } else {
      finish();
    }
  }

}
