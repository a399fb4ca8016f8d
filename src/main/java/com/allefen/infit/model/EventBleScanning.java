/*
 * Event carrying a single scan result found while a scan is still running.
 */
package com.allefen.infit.model;

import com.clj.fastble.data.ScanResult;

/**
 * 蓝牙扫描中事件
 */

public class EventBleScanning {

    public ScanResult results;

    public EventBleScanning(ScanResult results) {
        this.results = results;
    }
}
