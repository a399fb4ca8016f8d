/*
 * Tab host whose tab switch keeps every opened fragment alive. onTabChanged hides the fragments of
 * the other tabs and shows or first adds the selected one, replacing the superclass behaviour.
 * setup and addTab record the manager, the container and each tab's class and arguments, so the
 * override can build fragments itself.
 */
package com.allefen.infit.mvp.component;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面底部的标签栏：切换标签时只显示、隐藏各标签的 Fragment，不销毁它们的视图
 */
public class MyFragmentTabHost extends FragmentTabHost {

    private FragmentManager mManager;
    private int mContainerId;
    /**
     * Keyed by tab tag; a repeated tag replaces the earlier class and arguments.
     */
    private final Map<String, Class<?>> mClasses = new HashMap<>();
    private final Map<String, Bundle> mArgs = new HashMap<>();
    /**
     * True only between attach and detach; onTabChanged does nothing outside that window.
     */
    private boolean mAttached;

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        mManager = manager;
        mContainerId = containerId;
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        mClasses.put(tabSpec.getTag(), clss);
        mArgs.put(tabSpec.getTag(), args);
        super.addTab(tabSpec, clss, args);
    }

    @Override
    protected void onAttachedToWindow() {
        // 首次显示时由父类添加当前标签的 Fragment
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (!mAttached) {
            return;
        }
        FragmentTransaction ft = mManager.beginTransaction();
        // Every known tag is visited, so all non-selected fragments are hidden in one transaction;
        // map order does not matter because each tag is handled on its own.
        for (String tag : mClasses.keySet()) {
            Fragment fragment = mManager.findFragmentByTag(tag);
            if (!tag.equals(tabId)) {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            } else if (fragment == null) {
                ft.add(mContainerId, Fragment.instantiate(getContext(), mClasses.get(tag).getName(), mArgs.get(tag)), tag);
            } else {
                ft.show(fragment);
            }
        }
        ft.commit();
        // Runs the transaction now, so the added fragment is found by tag on the next tab change
        // instead of being added a second time.
        mManager.executePendingTransactions();
    }
}
