package com.allefen.infit.common;

import java.util.List;

/**
 * Adapter contract DataLoader relies on to put loaded pages into the list.
 */
public interface ICommonLoaderAdapter<T> {

    /**
     * 重新设置新数据
     * @param dataSource
     */
    public void set(List<T> dataSource);

    /**
     * 追加数据
     * @param dataSource
     */
    public void append(List<T> dataSource);
}
