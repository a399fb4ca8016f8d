/*
 * Base list adapter joining CommonAdapter to ICommonLoaderAdapter. Its append and set bodies are
 * empty, so subclasses supply the list updates.
 */
package com.allefen.infit.common;

import android.content.Context;

import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public abstract class CommonLoaderAdapter<T> extends CommonAdapter<T> implements ICommonLoaderAdapter<T> {

    public CommonLoaderAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void append(List<T> item) {

    }

    @Override
    public void set(List<T> list) {

    }
}
