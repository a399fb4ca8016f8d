package com.allefen.infit.model;

/**
 * 退出登录事件
 */
public class EventLogout {
}
