/*
 * Drives the sleep screens against a simulated patch and backend under Robolectric. Each test
 * starts logged in with a fresh phone number, with a patch connected and every
 * computation-scheduler timer routed to a TestScheduler, so countdowns move only when the test
 * advances it. The helpers open and screen host a named fragment in a CommonFragmentView and hand
 * that fragment back, and beat feeds one patch frame followed by one second of real time. The
 * tests cover the wake-time countdown, a session's stored beats and uploaded report, the refusal
 * of a session under a minute, the no-heartbeat alarm, and the end of a session after five minutes
 * with the lead off.
 */
package com.allefen.infit.mvp.main.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.allefen.infit.R;
import com.allefen.infit.TestBackend;
import com.allefen.infit.TestPatch;
import com.allefen.infit.data.UUIDConstant;
import com.allefen.infit.mvp.bean.ResLast;
import com.allefen.infit.mvp.component.WheelView;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.mvp.main.health.sleep.SleepModeView;
import com.allefen.infit.mvp.main.health.sleep.sleeping.SleepingView;
import com.allefen.infit.mvp.main.health.sleep.sleeping.report.HealthReportView;
import com.allefen.infit.third_lib.fastble.connector.BLEConnector;
import com.allefen.infit.utils.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class SleepJobsTest {

    /**
     * Receives all work scheduled on the computation scheduler once setUp installs it; its time
     * moves only through advanceTimeBy, as in the lead-off test's one-second steps.
     */
    private final TestScheduler clock = new TestScheduler();
    private BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        TestBackend.loggedIn(TestBackend.newPhone());
        // Installed before any screen is built, so the timers those screens create are put on
        // clock and not on real time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        gatt = TestPatch.connected("Aries-11", "00:11:22:33:55:11");
    }

    @After
    public void tearDown() {
        BLEConnector.getConnector().disConnectDevice();
        // Removes the handler so later tests do not keep scheduling on this test's clock.
        RxJavaPlugins.reset();
        // Runs what the disconnect posted to the main thread before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host tags its fragment with the name carried in EXT_FRAGMENT_NAME, so looking that name
     * up finds the fragment; if none carries the tag the result is null, and the unchecked cast
     * only fails where the caller assigns it.
     */
    private static <T> T screen(Intent intent) {
        CommonFragmentView host = Robolectric.buildActivity(CommonFragmentView.class, intent).setup().get();
        return (T) host.getSupportFragmentManager().findFragmentByTag(intent.getStringExtra(CommonFragmentView.EXT_FRAGMENT_NAME));
    }

    private static Intent open(Class<?> fragment, android.os.Bundle args) {
        Intent intent = new Intent().putExtras(CommonFragmentView.createBundle(fragment.getName()));
        // args are merged after the bundle, so a key present in both keeps the value from args.
        return args == null ? intent : intent.putExtras(args);
    }

    /** a second of the patch: heart rate and one beat interval of 800 ms, lead on */
    private void beat(int heartRate) {
        // Each call covers one second of the session, so the 62 calls in the report test span just
        // over a minute and the 10 calls in the short-session test span ten seconds.
        TestPatch.send(gatt, TestPatch.bytes(0x36, 0x11, heartRate, 0x31, 0x00, 0x76, 0x20, 0x03, 0, 0, 0, 0, 0x00));
        TestBackend.realTime(1000);
    }

    @Test
    public void sleepModeCountsDownToTheWakeTime() {
        SleepModeView mode = screen(open(SleepModeView.class, null));
        Calendar wake = Calendar.getInstance();
        // Adding two hours to HOUR_OF_DAY also rolls the date over past midnight, while only the
        // hour and minute are then copied into the wheels.
        wake.add(Calendar.HOUR_OF_DAY, 2);
        ((WheelView) mode.getView().findViewById(R.id.wheelview_1)).setDefault(wake.get(Calendar.HOUR_OF_DAY));
        ((WheelView) mode.getView().findViewById(R.id.wheelview_2)).setDefault(wake.get(Calendar.MINUTE));
        ((WheelView) mode.getView().findViewById(R.id.wheelview_3)).setDefault(0);
        TestBackend.tap(mode.getView().findViewById(R.id.health_start));

        Intent sleeping = TestBackend.nextStarted(mode.getActivity());
        assertEquals(SleepingView.class.getName(), sleeping.getStringExtra(CommonFragmentView.EXT_FRAGMENT_NAME));
        long untilWake = sleeping.getLongExtra("EXTRA_DATA", 0);
        // The seconds of the present time are not picked, so the time left falls just short of two
        // hours: at 10:15:40 the wake time 12:15 leaves 7,160,000 ms, inside the bound. The lower
        // bound is 61 s below two hours so that a second passing during the test still fits.
        assertTrue(untilWake > 2 * 3600_000L - 61_000 && untilWake <= 2 * 3600_000L);
    }

    @Test
    public void sessionStoresBeatsAndItsReportIsUploaded() throws Exception {
        // The session is given 3,600,000 ms, one hour, as its long argument.
        SleepingView sleeping = screen(open(SleepingView.class, SleepingView.createBundle(3600_000L)));
        for (int i = 0; i < 62; i++) {
            beat(75);
        }
        TestBackend.tap(sleeping.getView().findViewById(R.id.sleeping_finish));
        // Finishing raises a confirmation as a child DialogFragment; pressing ok on each one found
        // confirms it and lets the report screen start.
        for (android.support.v4.app.Fragment fragment : sleeping.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).getDialog().findViewById(R.id.ok).performClick();
            }
        }
        Intent reportIntent = TestBackend.nextStarted(sleeping.getActivity());
        assertEquals(HealthReportView.class.getName(), reportIntent.getStringExtra(CommonFragmentView.EXT_FRAGMENT_NAME));

        HealthReportView report = screen(reportIntent);
        TextView close = report.getView().findViewById(R.id.report_close);
        // Polls up to fifty times 200 ms; the close button's label changing to the detail text is
        // what shows the report has loaded from the backend.
        for (int i = 0; i < 50 && !"查看详情".contentEquals(close.getText()); i++) {
            TestBackend.idle(200);
        }
        assertEquals("查看详情", close.getText().toString());
        ResLast last = TestBackend.last();
        assertEquals(1, last.getHealth().getTimes());
        // 62 stored beats give 61 intervals of 0.800 s (the first beat only starts them): rate 75
        assertEquals("61次心跳", last.getHealth().getSleep_quality_star_desc());
        assertEquals("85", last.getHealth().getHrv_rhr_score());

        TestBackend.tap(close);
        Intent detail = TestBackend.nextStarted(report.getActivity());
        assertTrue(detail.getStringExtra("url").contains("singleHealthHistory.html?title=单个健康历史&id=" + last.getHealth().getId()));
    }

    @Test
    public void sessionUnderAMinuteGivesNoReport() {
        SleepingView sleeping = screen(open(SleepingView.class, SleepingView.createBundle(3600_000L)));
        for (int i = 0; i < 10; i++) {
            beat(75);
        }
        TestBackend.tap(sleeping.getView().findViewById(R.id.sleeping_finish));
        // Ten calls to beat give ten seconds, under the minute a report needs, so the screen shows
        // the fragment tagged timetooshort.
        assertNotNull(sleeping.getChildFragmentManager().findFragmentByTag("timetooshort"));
    }

    /** the voice prompt the session plays */
    private static android.media.MediaPlayer created;

    @Test
    public void noHeartbeatForTwentySecondsLightsThePatchAndAlarms() {
        DataManager.setSleepNotice(true);
        DataManager.setMute(false);
        // a clip long enough to be still playing when checked
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Keeps the most recently created player in the static field, so the prompt started by the
        // session can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created = player);
        SleepingView sleeping = screen(open(SleepingView.class, SleepingView.createBundle(3600_000L)));
        // Twenty-two one-second status frames, two past the twenty seconds the test's name sets.
        for (int i = 0; i < 22; i++) {
            TestPatch.send(gatt, TestPatch.bytes(0x33, 0x11, 0x00, 0x31, 0x00, 0x00));
            TestBackend.realTime(1000);
        }
        // Compares the exact bytes last written to the patch's RX characteristic, which is the
        // write the test's name calls lighting the patch.
        assertArrayEquals(TestPatch.bytes(0x52, 0x23, 0x02, 0x00, 0x00), gatt.getService(UUIDConstant.RX_SERVICE_UUID)
                .getCharacteristic(UUIDConstant.RX_CHAR_UUID).getValue());
        assertNotNull(sleeping.getChildFragmentManager().findFragmentByTag("norate"));
        assertTrue(ShadowMediaPlayer.State.STARTED == shadowOf(created).getState());
        // Switches the notice back off so later tests start without it; this line is not reached
        // if an assertion above fails.
        DataManager.setSleepNotice(false);
    }

    @Test
    public void leadOffForFiveMinutesEndsTheSessionWithoutReport() {
        SleepingView sleeping = screen(open(SleepingView.class, SleepingView.createBundle(3600_000L)));
        // The status frame that starts the lead-off period this test times.
        TestPatch.send(gatt, TestPatch.bytes(0x33, 0x11, 0x00, 0x31, 0x01, 0x00));
        // 299 one-second steps, each followed by draining the main looper so the screen handles
        // each tick.
        for (int second = 0; second < 299; second++) {
            clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, sleeping.getChildFragmentManager().findFragmentByTag("disconnect1"));
        clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The three-hundredth second, five minutes, is the first one that shows the fragment
        // tagged disconnect1.
        assertNotNull(sleeping.getChildFragmentManager().findFragmentByTag("disconnect1"));
    }
}
