/*
 * Robolectric tests of scanning for, connecting to and switching between ECG patches. TestPatch
 * advertises a device, accepts the GATT connection and sends notification packets. Each test
 * begins logged in with no saved device name or address, and tearDown disconnects and stops the
 * scan so no connection or scan outlives the test. Connection state is read from GlobalValue, the
 * saved patch from DataManager, and the broadcast state from sticky EventBus events. The last test
 * drives the same flow from InfitService instead of the scan screen.
 */
package com.allefen.infit.mvp.main.common.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.support.v4.app.DialogFragment;
import android.os.Looper;
import android.widget.ListView;

import com.allefen.infit.InfitService;
import com.allefen.infit.InfitServiceModel;
import com.allefen.infit.R;
import com.allefen.infit.TestBackend;
import com.allefen.infit.TestPatch;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.data.UUIDConstant;
import com.allefen.infit.third_lib.event.BLEConnectEvent;
import com.allefen.infit.third_lib.fastble.connector.BLEConnector;
import com.allefen.infit.third_lib.fastble.searcher.BLESearcher;
import com.allefen.infit.third_lib.event.StatusEvent;
import com.allefen.infit.utils.DataManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleJobsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.loggedIn(TestBackend.newPhone());
        // Clearing the saved patch means no test starts with a patch remembered from an earlier
        // test.
        DataManager.setDeviceName(null);
        DataManager.setDeviceAddress(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** the patch and the scan end with the test, as they would when the app is closed */
    @After
    public void tearDown() {
        BLEConnector.getConnector().disConnectDevice();
        BLESearcher.geInstance().stop();
        // Runs the callbacks posted by the disconnect and the stop before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the scan screen and lets 1200 of real time pass through TestBackend.realTime; every
     * test advertises its patches only after this returns.
     */
    private BluetoothView scanning() {
        BluetoothView view = Robolectric.buildActivity(BluetoothView.class).setup().get();
        TestBackend.realTime(1200);
        return view;
    }

    @Test
    public void scanConnectSavesPatchAndPassesStatus() {
        TestPatch patch = new TestPatch("Aries-01", "00:11:22:33:44:55");
        BluetoothView view = scanning();
        patch.advertise();
        ListView list = view.findViewById(R.id.listview);
        // Exactly one entry is listed: the advertising patch.
        assertEquals(1, list.getAdapter().getCount());

        // Tapping row 0 starts the connection, which patch.accept completes; accept returns the
        // client-side gatt.
        list.performItemClick(list, 0, 0);
        BluetoothGatt gatt = patch.accept();
        assertTrue(GlobalValue.isConnected());
        assertEquals("Aries-01", DataManager.getDeviceName());
        assertEquals("00:11:22:33:44:55", DataManager.getDeviceAddress());
        // Because BLEConnectEvent is sticky, subscribers that register later can still read that a
        // patch is connected.
        assertTrue(EventBus.getDefault().getStickyEvent(BLEConnectEvent.class).isConnect());

        // Connecting must also write the enable-notification value to the CCCD descriptor of the
        // TX characteristic; under the BLE standard, the patch's notifications are not delivered
        // without it.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, gatt.getService(UUIDConstant.RX_SERVICE_UUID)
                .getCharacteristic(UUIDConstant.TX_CHAR_UUID).getDescriptor(UUIDConstant.CCCD).getValue());

        // This packet is expected to be parsed into heart rate 72 and battery 80 on the sticky
        // StatusEvent.
        TestPatch.send(gatt, TestPatch.bytes(0x34, 0x11, 0x48, 0x21, 0x50, 0x31, 0x00, 0x00));
        StatusEvent status = EventBus.getDefault().getStickyEvent(StatusEvent.class);
        assertEquals(72, status.getPacket().getHeartRate());
        assertEquals(80, status.getPacket().getBattery());
    }

    /** taps the OK of the confirmation the screen shows */
    private static void confirm(BluetoothView view) {
        // Only valid after a tap has asked for confirmation. It idles so the dialog tagged
        // device_disconnect is added, taps OK, then idles again so the resulting disconnect runs.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) view.getSupportFragmentManager().findFragmentByTag("device_disconnect");
        dialog.getDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingTheConnectedPatchDisconnectsAndForgetsIt() {
        TestPatch patch = new TestPatch("BMECG-7", "00:11:22:33:44:66");
        BluetoothView view = scanning();
        patch.advertise();
        ListView list = view.findViewById(R.id.listview);
        list.performItemClick(list, 0, 0);
        BluetoothGatt gatt = patch.accept();

        // A second tap on the row that is already connected asks to disconnect rather than to
        // reconnect.
        list.performItemClick(list, 0, 0);
        confirm(view);
        assertFalse(GlobalValue.isConnected());
        // Disconnecting must close the gatt and forget the saved address, and the sticky event
        // must then report no connection.
        assertTrue(shadowOf(gatt).isClosed());
        assertNull(DataManager.getDeviceAddress());
        assertFalse(EventBus.getDefault().getStickyEvent(BLEConnectEvent.class).isConnect());
    }

    @Test
    public void tappingAnotherPatchSwitchesToIt() {
        TestPatch first = new TestPatch("Aries-01", "00:11:22:33:44:77");
        TestPatch second = new TestPatch("Bitness-2", "00:11:22:33:44:88");
        BluetoothView view = scanning();
        first.advertise();
        second.advertise();
        ListView list = view.findViewById(R.id.listview);
        list.performItemClick(list, 0, 0);
        BluetoothGatt old = first.accept();

        // Row 1 is expected to be the second patch advertised. After confirming, idle(600) runs
        // before the second patch accepts, and the old gatt must end up closed.
        list.performItemClick(list, 1, 1);
        confirm(view);
        TestBackend.idle(600);
        second.accept();
        assertTrue(shadowOf(old).isClosed());
        assertEquals("00:11:22:33:44:88", DataManager.getDeviceAddress());
        assertTrue(GlobalValue.isConnected());
    }

    @Test
    public void otherDevicesAreNotListed() {
        // Only the name differs from the patches that are listed elsewhere in these tests, and the
        // screen must not list this one.
        TestPatch phone = new TestPatch("Galaxy", "00:11:22:33:44:99");
        BluetoothView view = scanning();
        phone.advertise();
        assertEquals(0, ((ListView) view.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void leadOffStatusIsKept() {
        TestPatch patch = new TestPatch("Aries-03", "00:11:22:33:44:AA");
        BluetoothView view = scanning();
        patch.advertise();
        ListView list = view.findViewById(R.id.listview);
        list.performItemClick(list, 0, 0);
        // The two packets differ only in their third byte, and the lead-off flag follows it from
        // set to cleared.
        TestPatch.send(patch.accept(), TestPatch.bytes(0x32, 0x31, 0x01, 0x00));
        assertTrue(GlobalValue.isLeadOff());
        TestPatch.send(patch.gatt(), TestPatch.bytes(0x32, 0x31, 0x00, 0x00));
        assertFalse(GlobalValue.isLeadOff());
    }

    @Test
    public void serviceReconnectsTheSavedPatchAndAgainAfterItDrops() {
        TestPatch patch = new TestPatch("Aries-05", "00:11:22:33:44:BB");
        // A saved patch together with COMMAND_TRYCONNECT, with GlobalValue.setISBLEUSed(false) set
        // first, makes the service scan and connect without the scan screen.
        DataManager.setDeviceName("Aries-05");
        DataManager.setDeviceAddress("00:11:22:33:44:BB");
        GlobalValue.setISBLEUSed(false);
        InfitService.startService(RuntimeEnvironment.getApplication(), InfitServiceModel.Command.COMMAND_TRYCONNECT);
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.realTime(1200);
        patch.advertise();
        BluetoothGatt gatt = patch.accept();
        assertTrue(GlobalValue.isConnected());

        // the patch drops the connection: the service scans again and reconnects
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GlobalValue.isConnected());
        // The second scan also needs 1200 of real time before the patch advertises again.
        TestBackend.realTime(1200);
        patch.advertise();
        patch.accept();
        assertTrue(GlobalValue.isConnected());
    }
}
