package com.allefen.infit.common;

/**
 * Optional listener DataLoader informs after each request finishes or fails.
 */
public interface IDataLoaderCallback<T> {

    /**
     * 开始加载回调
     * @param dataSource
     */
    public void start(T dataSource);

    /**
     * 加载更多数据回调
     * @param dataSource
     */
    public void more(T dataSource);

    /**
     * 错误回调
     * @param t
     */
    public void error(Throwable t);
}
