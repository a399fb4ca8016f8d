/*
 * Event carrying the array of scan results delivered when a scan finishes.
 */
package com.allefen.infit.model;

import com.clj.fastble.data.ScanResult;

/**
 * 蓝牙扫描完成事件
 */

public class EventBleScanComplete {

    public ScanResult[] results;

    public EventBleScanComplete(ScanResult[] results) {
        this.results = results;
    }
}
