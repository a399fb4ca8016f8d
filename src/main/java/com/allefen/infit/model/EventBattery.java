package com.allefen.infit.model;

/**
 * 接收手环电量事件
 */

public class EventBattery {
}
