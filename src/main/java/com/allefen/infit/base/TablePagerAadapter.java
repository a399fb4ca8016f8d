/*
 * Feeds a ViewPager from a list of BaseFragment classes and makes one instance for each position.
 * getItem creates a fragment by class name the first time a position is asked for. It then keeps
 * that instance in mCache, and update() calls updata() on every instance built so far. The page
 * count always equals the size of the class list.
 */
package com.allefen.infit.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import java.util.List;

public class TablePagerAadapter<V extends BaseIView, P extends BasePresenter<V>> extends FragmentStatePagerAdapter {
    /**
     * Holds each fragment created so far, keyed by pager position. Its initial capacity is the
     * number of classes.
     */
    private SparseArray<BaseFragment> mCache;
    private List<Class<? extends BaseFragment<V, P>>> mList;
    private Context mContext;
    private FragmentManager mFragmentManager;

    public TablePagerAadapter(FragmentManager fm, Context context, List<Class<? extends BaseFragment<V, P>>> list) {
        super(fm);
        mFragmentManager = fm;
        mContext = context;
        mList = list;
        mCache = new SparseArray<>(list.size());
    }

    public void update() {
        int size = mCache.size();
        for (int i = 0; i < size; i++) {
            BaseFragment baseFragment = mCache.valueAt(i);
            baseFragment.updata();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // When a position is requested again, the cached instance is returned and no new fragment
        // is built.
        BaseFragment fragment = mCache.get(position);
        if (fragment == null) {
            String fragmentName = mList.get(position).getName();
            // Fragment.instantiate builds the fragment from its class name through reflection, so
            // each listed class needs a public no-argument constructor.
            fragment = (BaseFragment) Fragment.instantiate(mContext, fragmentName);
            mCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    // 生成与 FragmentPagerAdapter 相同格式的 Fragment tag
    public static String makeFragmentName(int viewId, long id) {
        // For example, viewId 5 and id 2 give "android:switcher:5:2".
        return "android:switcher:" + viewId + ":" + id;
    }
}
