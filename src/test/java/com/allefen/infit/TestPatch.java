package com.allefen.infit;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.allefen.infit.data.UUIDConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * The BLE patch, a device, played through Robolectric's Bluetooth shadows: it is found by the
 * app's scan, accepts the app's GATT connection with the UART service, and hands frames to the
 * app's own GATT callback as notifications.
 */
public class TestPatch {

    public final BluetoothDevice device;

    public TestPatch(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    /** a patch the app is connected to, as after the device screen: its GATT connection */
    public static BluetoothGatt connected(String name, String address) {
        TestPatch patch = new TestPatch(name, address);
        com.allefen.infit.third_lib.fastble.connector.BLEConnector.getConnector().connectDevice(patch.device);
        return patch.accept();
    }

    /** answers every scan the app is running */
    public void advertise() {
        List<ScanCallback> callbacks = new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks());
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the connection the app asked for, accepted, with the patch's UART service */
    public BluetoothGatt accept() {
        BluetoothGatt gatt = gatt();
        BluetoothGattService service = new BluetoothGattService(UUIDConstant.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUIDConstant.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(UUIDConstant.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUIDConstant.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(tx);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        return gatt;
    }

    /** the latest connection the app made to this patch */
    public BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    /** a frame notified on the TX characteristic */
    public static void send(BluetoothGatt gatt, byte... frame) {
        BluetoothGattCharacteristic tx = gatt.getService(UUIDConstant.RX_SERVICE_UUID).getCharacteristic(UUIDConstant.TX_CHAR_UUID);
        tx.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
