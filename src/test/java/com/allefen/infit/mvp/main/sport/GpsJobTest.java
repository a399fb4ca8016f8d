/*
 * Drives the GPS recording service through a location client that the test feeds fixed
 * coordinates. The first test starts the service directly, checks the sticky distance event and
 * the Realm rows stored under the sport id, and then checks that a stop command ends recording.
 * The second test opens the running screen in its host activity with a connected heart-rate patch.
 * It follows one run through the distance label, a heart-rate reading at the age maximum, an early
 * end and a link drop. Each step idles the main looper so that posted work runs before the
 * assertions.
 */
package com.allefen.infit.mvp.main.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.allefen.infit.GPSService;
import com.allefen.infit.HostLocationClient;
import com.allefen.infit.TestBackend;
import com.allefen.infit.third_lib.event.GPSEvent;
import com.allefen.infit.third_lib.location.RealmGPS;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.realm.Realm;

/**
 * Robolectric instruments the map vendor's location package so that the HostLocationClient shadow
 * can replace its client, and HostLocationClient.fix then pushes a coordinate to whatever listener
 * the service registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.amap.api.location", shadows = HostLocationClient.class)
public class GpsJobTest {

    @Test
    public void fixesAreStoredUnderTheSportAndAddUpToTheDistance() throws Exception {
        TestBackend.loggedIn(TestBackend.newPhone());
        Context app = RuntimeEnvironment.getApplication();
        // Id 777 is the sport id; every fix recorded while this command is active is stored under
        // it, which the Realm queries below filter on.
        app.startService(new Intent(app, GPSService.class).setAction(GPSService.ACTION_STARTGPS).putExtra(GPSService.ACTION_ID, 777L));
        // The service registers its location listener through main-looper work, so the looper is
        // drained before any fix is pushed; a fix sent earlier would have no listener to reach.
        shadowOf(Looper.getMainLooper()).idle();
        // The three fixes step north by 0.001 degree of latitude at a fixed longitude, and each
        // step is about 111.2 m on the Earth's surface.
        HostLocationClient.fix(39.9000, 116.4000);
        HostLocationClient.fix(39.9010, 116.4000);
        HostLocationClient.fix(39.9020, 116.4000);

        GPSEvent event = EventBus.getDefault().getStickyEvent(GPSEvent.class);
        // Two steps of about 111.2 m add up to 222.4 m, and the 1 m tolerance absorbs the rounding
        // of the distance formula; the event is read as sticky because it was posted before this
        // line ran.
        assertEquals(222.4, event.getTotalDistance(), 1.0);
        // One Realm row per fix, so three rows: the first fix is stored even though it adds no
        // distance.
        assertEquals(3, Realm.getDefaultInstance().where(RealmGPS.class).equalTo("id", 777L).findAll().size());

        // after the stop command no fix counts
        app.startService(new Intent(app, GPSService.class).setAction(GPSService.ACTION_STOPGPS));
        shadowOf(Looper.getMainLooper()).idle();
        HostLocationClient.fix(39.9100, 116.4000);
        // The count stays at 3 because the fix sent after the stop is not stored under the sport
        // id.
        assertTrue(Realm.getDefaultInstance().where(RealmGPS.class).equalTo("id", 777L).findAll().size() == 3);
    }

    /**
     * Instrumenting the running-screen package lets Robolectric apply its shadows inside those
     * classes as well.
     */
    @Test
    @Config(instrumentedPackages = "com.allefen.infit.mvp.main.sport.voice.sportting")
    public void runShowsDistanceAndHeartRateZoneLightsThePatch() throws Exception {
        // Birthday and resting rate are saved to the profile, and HeartInfo is rebuilt so that its
        // heart-rate zones come from these values before the run starts.
        com.allefen.infit.mvp.bean.ResUser user = TestBackend.loggedIn(TestBackend.newPhone());
        user.setBirthday("1990-1-1");
        user.setHeart_rate(60);
        com.allefen.infit.utils.DataManager.updateUser(user);
        com.allefen.infit.data.HeartInfo.getInstance().update();
        // Every voice prompt gets a 500 ms fake duration so that the shadow MediaPlayer can
        // prepare and play it instead of failing.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        android.bluetooth.BluetoothGatt gatt = com.allefen.infit.TestPatch.connected("Aries-23", "00:11:22:33:66:03");
        try {
            // The host activity loads the fragment named in its extras, and
            // SportingView.createBundle(true) marks the session as a run.
            Intent intent = new Intent().putExtras(com.allefen.infit.mvp.main.common.h5.CommonFragmentView.createBundle(
                    com.allefen.infit.mvp.main.sport.voice.sportting.SportingView.class.getName()))
                    .putExtras(com.allefen.infit.mvp.main.sport.voice.sportting.SportingView.createBundle(true));
            com.allefen.infit.mvp.main.common.h5.CommonFragmentView host =
                    Robolectric.buildActivity(com.allefen.infit.mvp.main.common.h5.CommonFragmentView.class, intent).setup().get();
            // the host starts the GPS service the run asked for
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // These fixes are 0.002 degree of latitude apart, about 222.4 m; the label shows
            // kilometres to two decimals, so "0.22".
            HostLocationClient.fix(39.9000, 116.4000);
            HostLocationClient.fix(39.9020, 116.4000);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("0.22", ((android.widget.TextView) host.findViewById(com.allefen.infit.R.id.sport_total_length)).getText().toString());

            // a heart rate at the maximum for the age lights the patch red
            int max = 220 - com.allefen.infit.utils.TimeUtil.getAge("1990-1-1");
            // The third byte of the packet carries the heart rate in this test's packets, so the
            // patch reports exactly 220 minus the age.
            com.allefen.infit.TestPatch.send(gatt, com.allefen.infit.TestPatch.bytes(0x32, 0x11, max, 0x00));
            assertEquals(String.valueOf(max), ((android.widget.TextView) host.findViewById(com.allefen.infit.R.id.sport_rate)).getText().toString());
            // At the maximum rate the screen writes this command to the patch's RX characteristic,
            // so the characteristic's value is compared byte for byte.
            org.junit.Assert.assertArrayEquals(com.allefen.infit.TestPatch.bytes('R', '#', 0x01, 0x00, 0x01),
                    gatt.getService(com.allefen.infit.data.UUIDConstant.RX_SERVICE_UUID)
                            .getCharacteristic(com.allefen.infit.data.UUIDConstant.RX_CHAR_UUID).getValue());

            // ended within a minute: no report, the too-short notice instead
            com.allefen.infit.TestBackend.tap(host.findViewById(com.allefen.infit.R.id.sport_operation));
            // A null here means that ending the run within its first minute opened no report
            // screen.
            assertEquals(null, org.robolectric.Shadows.shadowOf(host).getNextStartedActivity());

            // linked for over a minute, then the link drops once: the drop notice, not the run's end
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
            com.allefen.infit.third_lib.fastble.connector.BLEConnector.getConnector().disConnectDevice();
            shadowOf(Looper.getMainLooper()).idle();
            // The notice dialogs are children of the running fragment, so they are looked up in
            // its child FragmentManager, which is found by the fragment's class-name tag.
            android.support.v4.app.FragmentManager dialogs = host.getSupportFragmentManager()
                    .findFragmentByTag(com.allefen.infit.mvp.main.sport.voice.sportting.SportingView.class.getName()).getChildFragmentManager();
            // The single drop shows the first notice only; the "disconnect2" dialog must stay
            // absent.
            assertTrue(dialogs.findFragmentByTag("disconnect1") != null && dialogs.findFragmentByTag("disconnect2") == null);
        } finally {
            // Disconnecting in finally means that a failed assertion cannot leave the patch linked
            // for later tests.
            com.allefen.infit.third_lib.fastble.connector.BLEConnector.getConnector().disConnectDevice();
        }
    }
}
