/*
 * Start screen that waits for the presenter's login check and, on a first launch, replaces its ad
 * area with a three-page image guide. ifCheck triggers the presenter's delayed check, and the
 * presenter answers either with showGuide or by leaving the screen. The skip button hands false to
 * the presenter, and once the guide is shown the button is clickable only while the last page is
 * selected.
 */
package com.allefen.infit.mvp.start;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StartView extends BaseView<StartPresenter> {

    @BindView(R.id.start_ad)
    FrameLayout startAd;
    @BindView(R.id.start_guide)
    ViewPager startGuide;
    @BindView(R.id.start_skip)
    Button startSkip;

    @Override
    public StartPresenter createPresenter() {
        return new StartPresenter(this);
    }

    @Override
    public void initView() {
        LogUtil.i(TAG, "进入启动页");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_start;
    }

    @OnClick(R.id.start_skip)
    public void onClick() {
        if (null != mPresenter) {
            // Passing false stores "false" as the first-launch flag before going to login.
            mPresenter.skip(false);
        }
    }

    @Override
    public void ifCheck() {
        // 检测开始，校验数据缓存
        if (null != mPresenter) {
            mPresenter.checkLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "退出启动页");

    }

    /**
     * 显示引导页
     */
    public void showGuide() {
        startAd.setVisibility(View.GONE);
        startGuide.setVisibility(View.VISIBLE);

        final LayoutInflater mLi = LayoutInflater.from(this);
        //关联导航的三个View
        final List<View> views = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            // Each page is inflated without a parent so the adapter can attach it to the pager
            // itself; the cast assumes the item layout's root is an ImageView.
            ImageView imageView = (ImageView) mLi.inflate(R.layout.view_start_guide_item, null);
            if (i == 0) {
                imageView.setImageResource(R.drawable.guide_1);
            }
            if (i == 1) {
                imageView.setImageResource(R.drawable.guide_2);
            }
            if (i == 2) {
                imageView.setImageResource(R.drawable.guide_3);
            }
            views.add(imageView);
        }
        GuidePagerAdapter adapter = new GuidePagerAdapter(views);
        startGuide.setAdapter(adapter);

        // 仅在最后一页可点击跳过
        startSkip.setClickable(false);
        // Skip becomes clickable only when the selected position is 2 (size 3 minus 1); selecting
        // an earlier page disables it again.
        startGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                startSkip.setClickable(position == views.size() - 1);
            }
        });
    }
}
