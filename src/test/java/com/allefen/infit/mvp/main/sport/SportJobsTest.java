/*
 * Covers the sport entry screen, the run report, the resting-rate measurement and the countdown,
 * each shown as a fragment inside CommonFragmentView. Every test starts logged in with a new phone
 * and fake media durations, and tearDown disconnects the patch afterwards. Where a step waits on
 * timers, the RxJava computation scheduler is replaced with a TestScheduler so that the time can
 * be advanced at once. Where it waits on the backend, a bounded polling loop runs instead.
 */
package com.allefen.infit.mvp.main.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.allefen.infit.R;
import com.allefen.infit.data.HeartInfo;
import com.allefen.infit.TestBackend;
import com.allefen.infit.TestPatch;
import com.allefen.infit.mvp.bean.ResLast;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.main.MainView;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.mvp.main.sport.complete.CompleteUserView;
import com.allefen.infit.mvp.main.sport.report.SportReportView;
import com.allefen.infit.third_lib.fastble.connector.BLEConnector;
import com.allefen.infit.third_lib.fastble.data.packet.RealmCommonStatus;
import com.allefen.infit.third_lib.location.RealmGPS;
import com.allefen.infit.utils.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SportJobsTest {

    @Before
    public void setUp() throws Exception {
        // A new phone per test keeps the accounts apart, so a profile saved in one test cannot
        // reach another.
        TestBackend.loggedIn(TestBackend.newPhone());
        // the host plays the voice prompts
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        // The patch is disconnected and pending callbacks are drained, so the next test starts
        // with no linked device.
        BLEConnector.getConnector().disConnectDevice();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the host activity with the fragment's class name in its extras and returns the
     * fragment it added under that same name as its tag; optional args are merged into the same
     * intent.
     */
    private static <T extends Fragment> T screen(Class<T> fragment, Bundle args) {
        Intent intent = new Intent().putExtras(CommonFragmentView.createBundle(fragment.getName()));
        if (args != null) {
            intent.putExtras(args);
        }
        CommonFragmentView host = Robolectric.buildActivity(CommonFragmentView.class, intent).setup().get();
        // Class.cast passes a null through, so a fragment the host did not add shows up as a null
        // return.
        return fragment.cast(host.getSupportFragmentManager().findFragmentByTag(fragment.getName()));
    }

    @Test
    public void muteButtonTogglesTheVoicePrompts() {
        // Mute is set off first so the test does not depend on the value a previous test stored;
        // each click of the left action-bar icon then flips it.
        DataManager.setMute(false);
        SportView sport = screen(SportView.class, null);
        ActionbarLMR bar = (ActionbarLMR) ((Actionbar) sport.getView().findViewById(R.id.actionbar)).getTypeView();
        bar.getmActionbarImMsgLeft0().performClick();
        assertTrue(DataManager.isMute());
        bar.getmActionbarImMsgLeft0().performClick();
        assertFalse(DataManager.isMute());
    }

    @Test
    public void missingProfileOpensCompleteUserFirst() {
        // A linked patch is in place, but the new account has no height, weight or resting rate,
        // so starting a sport routes to the profile screen.
        TestPatch.connected("Aries-21", "00:11:22:33:66:01");
        SportView sport = screen(SportView.class, null);
        TestBackend.tap(sport.getView().findViewById(R.id.sport_main_model_1));
        assertEquals(CompleteUserView.class.getName(),
                TestBackend.nextStarted(sport.getActivity()).getStringExtra(CommonFragmentView.EXT_FRAGMENT_NAME));
    }

    @Test
    public void storedRunIsUploadedAndOpened() {
        long id = 4242L;
        Realm realm = Realm.getDefaultInstance();
        // The fourth constructor value is the distance added at each point: 0 + 111.2 + 111.2 =
        // 222.4, which is the fitness distance asserted after the upload.
        DataManager.saveDB(realm, new RealmGPS(id, 39.9000, 116.4000, 0));
        DataManager.saveDB(realm, new RealmGPS(id, 39.9010, 116.4000, 111.2));
        DataManager.saveDB(realm, new RealmGPS(id, 39.9020, 116.4000, 111.2));
        // One status packet with a rate of 120 is saved under the same id, so the report has heart
        // data to go with the track.
        RealmCommonStatus status = RealmCommonStatus.fromBytes(TestPatch.bytes(0x32, 0x11, 120, 0x00));
        status.setId(id);
        DataManager.saveDB(realm, status);

        SportReportView report = screen(SportReportView.class, SportReportView.createBundle(id, true));
        TextView close = report.getView().findViewById(R.id.report_close);
        // The close button gets its label only after the upload finishes, so the loop waits up to
        // 50 × 100 ms for it.
        for (int i = 0; i < 50 && !"查看详情".contentEquals(close.getText()); i++) {
            TestBackend.idle(100);
        }
        assertEquals("查看详情", close.getText().toString());
        // TestBackend.last() returns what the backend received; the type is 1 because the report
        // was opened with the run flag true.
        ResLast last = TestBackend.last();
        assertEquals(222.4, last.getFitness().getDistance(), 0.001);
        assertEquals(1, last.getFitness().getType());

        TestBackend.tap(close);
        // After the upload, close opens the history web page for the id the backend gave this
        // fitness record.
        assertTrue(TestBackend.nextStarted(report.getActivity()).getStringExtra("url")
                .contains("singleSportsHistory.html?id=" + last.getFitness().getId()));

        // a run with no track points has nothing to upload: close goes back to the main screen
        SportReportView empty = screen(SportReportView.class, SportReportView.createBundle(id + 1, true));
        TestBackend.idle(500);
        TestBackend.tap(empty.getView().findViewById(R.id.report_close));
        assertEquals(MainView.class.getName(), TestBackend.nextStarted(empty.getActivity()).getComponent().getClassName());
    }

    /**
     * The resting rate is measured over a one-minute window on the computation scheduler; the
     * TestScheduler lets the test close that window with advanceTimeBy, and reset in finally gives
     * later tests real schedulers again.
     */
    @Test
    public void restingRateIsMeasuredForAMinuteAndTheProfileSaved() {
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            android.bluetooth.BluetoothGatt gatt = TestPatch.connected("Aries-22", "00:11:22:33:66:02");
            // the heart-rate zones as built before the profile has a resting rate
            HeartInfo.getInstance().update();
            CompleteUserView complete = screen(CompleteUserView.class, null);
            TestBackend.tap(complete.getView().findViewById(R.id.input_retry));
            shadowOf(Looper.getMainLooper()).idle();
            // The three valid readings average (66 + 68 + 70) / 3 = 68; if the reading of 20 were
            // counted, the result would be 56.
            for (int rate : new int[]{66, 68, 70}) {
                TestPatch.send(gatt, TestPatch.bytes(0x32, 0x11, rate, 0x00));
            }
            // a reading of 30 or less is not a heart rate
            TestPatch.send(gatt, TestPatch.bytes(0x32, 0x11, 20, 0x00));
            clock.advanceTimeBy(60, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("68", ((TextView) complete.getView().findViewById(R.id.input_rate)).getText().toString());

            TestBackend.tap(complete.getView().findViewById(R.id.completeuser_next));
            // Saving the profile goes through the backend, so the loop waits up to 5 s for the
            // stored resting rate to become 68.
            for (int i = 0; i < 50 && DataManager.getUserDetail().getHeart_rate() != 68; i++) {
                TestBackend.idle(100);
            }
            assertEquals(68, DataManager.getUserDetail().getHeart_rate());
            assertTrue(DataManager.getUserDetail().getHeight() > 0 && DataManager.getUserDetail().getWeight() > 0);
            // the next run's zones start from the new resting rate
            assertEquals(68 + (220 - 68) * 0.6f, HeartInfo.getInstance().getStatus1(), 0.01f);
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    @Test
    public void fullProfileCountsDownThreeTwoOneIntoTheRun() {
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            com.allefen.infit.mvp.bean.ResUser user = DataManager.getUserDetail();
            // The profile is filled in before the sport tile is tapped, so the entry screen skips
            // the profile step and opens the countdown.
            user.setHeight(170);
            user.setWeight(60);
            user.setHeart_rate(60);
            TestPatch.connected("Aries-24", "00:11:22:33:66:04");
            SportView sport = screen(SportView.class, null);
            TestBackend.tap(sport.getView().findViewById(R.id.sport_main_model_2));
            Intent remaining = TestBackend.nextStarted(sport.getActivity());
            assertEquals(com.allefen.infit.mvp.main.sport.voice.RemainingView.class.getName(),
                    remaining.getStringExtra(CommonFragmentView.EXT_FRAGMENT_NAME));

            CommonFragmentView host = Robolectric.buildActivity(CommonFragmentView.class, remaining).setup().get();
            // The countdown starts at 3, so one second on the fake clock shows "2".
            clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("2", ((TextView) host.findViewById(R.id.remaining_time)).getText().toString());
            // Three more seconds, four in all, run the countdown past zero, and the host then
            // starts the running screen.
            clock.advanceTimeBy(3, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Intent run = TestBackend.nextStarted(host);
            assertEquals(com.allefen.infit.mvp.main.sport.voice.sportting.SportingView.class.getName(),
                    run.getStringExtra(CommonFragmentView.EXT_FRAGMENT_NAME));
            // the ride is not a run
            assertFalse(run.getBooleanExtra("EXTRA_DATA", true));
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }
}
