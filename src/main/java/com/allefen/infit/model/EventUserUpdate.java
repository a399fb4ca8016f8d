package com.allefen.infit.model;

/**
 * 用户信息更新事件
 */

public class EventUserUpdate {
}
