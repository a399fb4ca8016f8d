package com.allefen.infit.base;

/**
 * 基于Mosby MVPFragment 封装部分网络无关功能
 */

public abstract class BaseSimpleFragment extends BaseSimpleWrapperFragment implements BaseSimpleWrapperFragment.BaseSimpleWrapperView {

}
