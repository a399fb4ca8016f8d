/*
 * Robolectric test of printing an ECG report over a bonded Bluetooth printer. setUp enables the
 * adapter with a single bonded device named Printer-1. The test opens PrintDialogView inside
 * CommonFragmentView with a record built from synthetic samples and the app's own analysis of
 * them. The system property gprinter.status sets what the printer reports, and the printed bytes
 * are read back from printer.bin in the cache directory. tearDown clears the property so it cannot
 * reach later tests.
 */
package com.allefen.infit.mvp.main.common.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.allefen.aries.ecglib.analysis.AnalysisNative;
import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;
import com.allefen.infit.R;
import com.allefen.infit.mvp.bean.AlarmBeen;
import com.allefen.infit.mvp.bean.UploadBean;
import com.allefen.infit.TestBackend;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.loggedIn(TestBackend.newPhone());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The bonded set holds only this device, so the printer list is expected to show exactly
        // one row.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:77:01");
        shadowOf(device).setName("Printer-1");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    @After
    public void tearDown() {
        System.clearProperty("gprinter.status");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportIsPrintedOnlyWhenThePrinterIsReady() throws Exception {
        // a record as the monitor uploads it: the samples, and the app's own analysis of them
        StringBuilder ecg = new StringBuilder();
        java.util.LinkedList<BeatDetectAndClassifyResult> beats = new java.util.LinkedList<>();
        // 2500 samples that are zero except for 800 wherever i % 410 == 100, that is at i = 100,
        // 510, 920, 1330, 1740 and 2150. Each sample is added to the CSV string and fed through
        // the native rhythm detector.
        for (int i = 0; i < 2500; i++) {
            short sample = (short) (i % 410 == 100 ? 800 : 0);
            ecg.append(sample).append(',');
            BeatDetectAndClassifyResult result = AnalysisNative.RhythmDetectAndClassify(sample, false);
            // A nonzero samples-since-R-wave value marks a detected beat, and addFirst keeps the
            // newest beat at the head of the list.
            if (result.getSamplesSinceRWaveIfSuccess() != 0) {
                beats.addFirst(result);
            }
        }
        UploadBean upload = new UploadBean();
        upload.setTimeStamp("1");
        // The batch summary and the beat features come from the same detected beats, so the
        // report's analysis matches its samples.
        upload.setDetectResult(AnalysisNative.getBatchSummary(new java.util.ArrayList<>(beats)));
        upload.setBeatFeature(UploadBean.BeatFeature.fromList(beats));
        AlarmBeen alarm = new AlarmBeen();
        alarm.setOtherDetails(0, 75, null, upload);
        // The payload carries code 0 and a data object holding ecg and other_details, which the
        // print dialog receives through createBundle.
        String data = new org.json.JSONObject().put("code", 0).put("data", new org.json.JSONObject()
                .put("ecg", ecg.toString()).put("other_details", alarm.otherDetails)).toString();
        Intent intent = new Intent().putExtras(CommonFragmentView.createBundle(PrintDialogView.class.getName()))
                .putExtras(PrintDialogView.createBundle(data));
        CommonFragmentView host = Robolectric.buildActivity(CommonFragmentView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView devices = host.findViewById(R.id.lv_devices);
        assertEquals(1, devices.getAdapter().getCount());

        // connect, then ask to print: the printer answers out of paper
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.btn_function).performClick();
        // Idling lets the connection started by the first press of the row's button settle before
        // any print is requested.
        shadowOf(Looper.getMainLooper()).idle();
        // With status 2 the print request must end in a 缺纸 toast, and no printer.bin may be
        // written.
        System.setProperty("gprinter.status", "2");
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.btn_function).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("缺纸"));
        File paper = new File(RuntimeEnvironment.getApplication().getCacheDir(), "printer.bin");
        assertFalse(paper.exists());

        // With status 0 the print goes ahead; the loop polls at most 50 rounds until printer.bin
        // appears.
        System.setProperty("gprinter.status", "0");
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.btn_function).performClick();
        for (int i = 0; i < 50 && !paper.exists(); i++) {
            TestBackend.idle(100);
        }
        byte[] printed = Files.readAllBytes(paper.toPath());
        // The first four bytes must equal a fixed prefix, which checks that the written file
        // starts as printer output rather than as raw data.
        assertEquals(0x1B, printed[0]);
        assertEquals(0x40, printed[1]);
        assertEquals(0x1D, printed[2]);
        assertEquals(0x76, printed[3]);
    }
}
