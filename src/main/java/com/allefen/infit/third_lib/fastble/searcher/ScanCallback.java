/*
 * Receives results from BLESearcher: onScaned for each accepted device and onScanEnd when a
 * running scan stops.
 */
package com.allefen.infit.third_lib.fastble.searcher;

import android.bluetooth.BluetoothDevice;

public interface ScanCallback {

    void onScaned(BluetoothDevice device);

    void onScanEnd();

}
