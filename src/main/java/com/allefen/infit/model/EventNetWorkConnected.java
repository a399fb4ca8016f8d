package com.allefen.infit.model;

/**
 * 网络连接成功事件
 */

public class EventNetWorkConnected {

    public int count = 0;

}
