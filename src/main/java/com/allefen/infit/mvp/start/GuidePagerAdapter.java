/*
 * Adapts a fixed list of ready-made views to a ViewPager, one page per list entry. The view itself
 * serves as the page key: instantiateItem attaches it and returns it, isViewFromObject compares by
 * identity, and destroyItem detaches that same view, so each page needs its own distinct view.
 */
package com.allefen.infit.mvp.start;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @description: 新手引导数据适配器
 */
public class GuidePagerAdapter extends PagerAdapter {

    /**
     * 加载的View数据
     */
    private List<View> mListViews;

    public GuidePagerAdapter(List<View> listView) {
        mListViews = listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mListViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
