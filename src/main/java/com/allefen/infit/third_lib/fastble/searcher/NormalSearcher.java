/*
 * Implements the scan hooks with classic BluetoothAdapter discovery. Results arrive through a
 * broadcast receiver that the constructor registers on the GlobalValue context, and found devices
 * go to onFound(). Adapter state broadcasts let a scan requested while Bluetooth was off begin
 * once the adapter reports STATE_ON. destroy() unregisters the receiver.
 */
package com.allefen.infit.third_lib.fastble.searcher;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.allefen.infit.data.GlobalValue;

/**
 * 一般搜索类（传统包 ——— 快速搜索、连接，传统传输）
 */
public class NormalSearcher extends BLESearcher {

    /**
     * Taken from the BluetoothManager system service, falling back to the default adapter when the
     * service or its adapter is null.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Set while discovery waits for the adapter to finish turning on.
     */
    private volatile boolean mPendingScan;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                onFound(device);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    == BluetoothAdapter.STATE_ON && mPendingScan) {
                // Clearing the flag first means only the first STATE_ON after a request starts
                // discovery; later on/off cycles of the adapter do not.
                mPendingScan = false;
                mBluetoothAdapter.startDiscovery();
            }
        }
    };

    NormalSearcher() {
        super();

        final BluetoothManager mBluetoothManager = (BluetoothManager)
                GlobalValue.getContext().getApplicationContext()
                        .getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The state-change action is registered alongside ACTION_FOUND so the receiver can carry
        // out the deferred start set up in startScan.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        GlobalValue.getContext().registerReceiver(mReceiver, filter);

    }

    @Override
    void startScan() {
        // Enable is asynchronous, so discovery starts once the adapter reports it is on.
        if (!mBluetoothAdapter.isEnabled()) {
            // Returns before startDiscovery while the adapter is still off; the receiver starts
            // discovery once STATE_ON arrives.
            mPendingScan = true;
            mBluetoothAdapter.enable();
            return;
        }
        mBluetoothAdapter.startDiscovery();
    }

    @Override
    void stopScan() {
        // Clearing the flag keeps a STATE_ON that arrives after a stop from starting an unwanted
        // discovery.
        mPendingScan = false;
        mBluetoothAdapter.cancelDiscovery();
    }

    @Override
    void destroy() {
        GlobalValue.getContext().unregisterReceiver(mReceiver);
    }

}
