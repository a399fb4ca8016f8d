package com.allefen.infit.mvp.main.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.allefen.infit.HostServices;
import com.allefen.infit.InfitService;
import com.allefen.infit.R;
import com.allefen.infit.TestBackend;
import com.allefen.infit.TestPatch;
import com.allefen.infit.mvp.bean.ResLast;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.mvp.main.common.h5.HybridFragment;
import com.allefen.infit.mvp.main.health.detect.DetectModeView;
import com.allefen.infit.third_lib.fastble.connector.BLEConnector;
import com.allefen.infit.third_lib.realm.AutoUploadBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {

    private final TestScheduler clock = new TestScheduler();
    private BluetoothGatt gatt;
    private int seq;

    @Before
    public void setUp() throws Exception {
        TestBackend.loggedIn(TestBackend.newPhone());
        // the app's countdowns run on the computation scheduler: the test moves its time
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        gatt = TestPatch.connected("Aries-09", "00:11:22:33:55:01");
        // the lead is on: the app keeps the last lead state it was told
        TestPatch.send(gatt, TestPatch.bytes(0x33, 0x21, 0x50, 0x31, 0x00, 0x00));
    }

    @After
    public void tearDown() {
        BLEConnector.getConnector().disConnectDevice();
        RxJavaPlugins.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** seconds of ECG from the patch at its pace: a beat every 410 samples (75 a minute), 512 samples a second */
    private void ecg(int seconds) {
        liveEcg(seconds, 410);
    }

    /** ECG frames, nine samples each, with a beat every so many samples */
    private void frames(int frames, int beatEvery) {
        for (int frame = 0; frame < frames; frame++, seq++) {
            byte[] bytes = new byte[20];
            bytes[0] = 0x49;
            bytes[1] = (byte) seq;
            for (int i = 0; i < 9; i++) {
                int sample = (seq * 9 + i) % beatEvery;
                short value = (short) (sample == 100 ? 800 : sample == 99 || sample == 101 ? 300 : 0);
                bytes[2 + i * 2] = (byte) value;
                bytes[3 + i * 2] = (byte) (value >> 8);
            }
            TestPatch.send(gatt, bytes);
        }
    }

    /** the health tab's live monitor, opened from its tile */
    private DetectModeView openMonitor() {
        CommonFragmentView host = Robolectric.buildActivity(CommonFragmentView.class, new Intent()
                .putExtras(CommonFragmentView.createBundle(HealthView.class.getName()))).setup().get();
        HealthView health = (HealthView) host.getSupportFragmentManager().findFragmentByTag(HealthView.class.getName());
        TestBackend.tap(health.getView().findViewById(R.id.health_model_current));
        Intent monitor = TestBackend.nextStarted(host);
        CommonFragmentView screen = Robolectric.buildActivity(CommonFragmentView.class, monitor).setup().get();
        return (DetectModeView) screen.getSupportFragmentManager().findFragmentByTag(DetectModeView.class.getName());
    }

    @Test
    public void liveMonitorShowsHeartRateAndUploadsThirtySeconds() throws Exception {
        DetectModeView monitor = openMonitor();
        ecg(10);
        TextView rate = monitor.getView().findViewById(R.id.hr_text);
        // the trace is drawn at its own pace; the rate shows as the beats are drawn
        for (int i = 0; i < 30 && !"75".contentEquals(rate.getText()); i++) {
            TestBackend.idle(500);
        }
        assertEquals("75", rate.getText().toString());
        assertEquals("无异常", ((TextView) monitor.getView().findViewById(R.id.hr_exception)).getText().toString());

        TestBackend.tap(monitor.getView().findViewById(R.id.btn_upload));
        ecg(31);
        ResLast last = uploaded();
        assertEquals(1, last.getAries().getRecord_count());
        assertEquals(75, last.getAries().getHeartRate());
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView
                && "是否查看本次分析结果？".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())); i++) {
            TestBackend.idle(100);
        }

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent detail = TestBackend.nextStarted(monitor.getActivity());
        assertEquals(HybridFragment.class.getName(), detail.getStringExtra(CommonFragmentView.EXT_FRAGMENT_NAME));
        assertTrue(detail.getStringExtra("url").contains("heartMonitorDetail.html?title=单个心电详情&id=" + last.getAries().getId()));
    }

    /** the ECG as the patch streams it in real time, which the app's stretches are measured in: a block of 32 frames each 562 ms */
    private void liveEcg(int seconds, int beatEvery) {
        for (int i = 0; i < (seconds * 512 + 287) / 288; i++) {
            frames(32, beatEvery);
            TestBackend.realTime(562);
        }
    }

    @Test
    public void abnormalStretchIsUploadedByItselfAndANormalOneIsNot() {
        InfitService.startService(RuntimeEnvironment.getApplication(), 0);
        openMonitor();
        // a short run of fast beats in a normal stretch: its summary is normal, nothing goes up
        liveEcg(16, 410);
        liveEcg(4, 205);
        liveEcg(16, 410);
        assertEquals(0, TestBackend.last().getAries().getRecord_count());
        assertNull(Realm.getDefaultInstance().where(AutoUploadBean.class).findFirst());

        // collection starts again: a fast stretch (120 a minute) goes up by itself
        for (int i = 0; i < 40 && TestBackend.last().getAries().getRecord_count() == 0; i++) {
            liveEcg(1, 256);
        }
        assertEquals(1, TestBackend.last().getAries().getRecord_count());
        assertTrue(TestBackend.last().getAries().getHeartRate() > 100);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(HostServices.running(InfitService.class)).getLastForegroundNotification();
        assertTrue(shadowOf(notification).getContentText().toString().contains("自动上传"));
    }

    @Test
    public void failedAutoUploadIsQueuedWithItsFileAndSentWhenTheNetworkReturns() throws Exception {
        InfitService.startService(RuntimeEnvironment.getApplication(), 0);
        openMonitor();
        int port = TestBackend.get().getPort();
        TestBackend.get().stop();
        AutoUploadBean queued = null;
        try {
            for (int i = 0; i < 40 && queued == null; i++) {
                liveEcg(1, 256);
                queued = Realm.getDefaultInstance().where(AutoUploadBean.class).findFirst();
            }
        } finally {
            TestBackend.get().listen(port);
        }
        assertTrue(new File(queued.getUploadFilePath()).exists());

        TestBackend.networkReturns();
        for (int i = 0; i < 50 && TestBackend.last().getAries().getRecord_count() == 0; i++) {
            TestBackend.idle(100);
        }
        assertEquals(1, TestBackend.last().getAries().getRecord_count());
        assertTrue(TestBackend.last().getAries().getHeartRate() > 100);
    }

    /** the record of the 30-second capture, once the countdown has run out and the upload is stored */
    private ResLast uploaded() {
        ResLast last = null;
        for (int i = 0; i < 50 && (last == null || last.getAries().getRecord_count() == 0); i++) {
            // the countdown subscribes on its own thread: its 31 seconds pass once it has
            clock.advanceTimeBy(31, TimeUnit.SECONDS);
            TestBackend.idle(100);
            last = TestBackend.last();
        }
        return last;
    }

    @Test
    public void leadOffDuringUploadMarksTheScreenAndStillSendsTheCapture() {
        DetectModeView monitor = openMonitor();
        ecg(2);
        TestBackend.tap(monitor.getView().findViewById(R.id.btn_upload));
        ecg(10);
        TestPatch.send(gatt, TestPatch.bytes(0x33, 0x21, 0x50, 0x31, 0x01, 0x00));
        // the embedded battery view shows what the status frame carries
        assertEquals("电量80%", ((TextView) monitor.getView().findViewById(R.id.xt_status)).getText().toString());
        ecg(21);
        TextView rate = monitor.getView().findViewById(R.id.hr_text);
        // the beats drawn after the lead came off show no rate
        for (int i = 0; i < 30 && !"N/A".contentEquals(rate.getText()); i++) {
            TestBackend.idle(500);
        }
        assertEquals("N/A", rate.getText().toString());
        assertEquals("导联脱落", ((TextView) monitor.getView().findViewById(R.id.hr_exception)).getText().toString());
        // the capture is not broken off: all 30 seconds go up, and the button comes back
        ResLast last = uploaded();
        assertEquals(1, last.getAries().getRecord_count());
        assertEquals(75, last.getAries().getHeartRate());
        for (int i = 0; i < 50 && !"上传分析".contentEquals(((TextView) monitor.getView().findViewById(R.id.btn_upload)).getText()); i++) {
            TestBackend.idle(100);
        }
        assertTrue(monitor.getView().findViewById(R.id.btn_upload).isEnabled());
    }
}
