/*
 * Entry point for raw bytes received from the device: one eagerly created instance hands each
 * array to the packet handling it inherits, and holds the listener that is given decoded ECG
 * samples with one analysis result per sample.
 */
package com.allefen.infit.third_lib.fastble.data;

import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;
import com.allefen.infit.third_lib.fastble.data.base.BaseProcessor;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * data received processor
 */
public class DataProcessor extends BaseProcessor {

    private static DataProcessor sInstance = new DataProcessor();

    public static DataProcessor getInstance() {
        return sInstance;
    }

    private DataProcessor() {}

    public interface DataCallback {

        void onData(short[] data, List<BeatDetectAndClassifyResult> result, String timeStamp);

    }

    public void handleData(byte[] data) {
        super.onReceiveData(data);
    }

    public void setEcgCallback(DataCallback callback) {
        // Kept weakly, so the caller must hold its own reference or deliveries stop.
        mDataCallback = new WeakReference<>(callback);
    }

    public void removeEcgCallback(DataCallback callback) {
        mDataCallback = null;
    }

}
