/*
 * Feeds synthetic ECG frames through the DataProcessor singleton and checks the sample blocks and
 * beat results that its callback collects. setEcgCallback has to come before feed, because the
 * anonymous callback is what fills the two lists. JUnit makes a new instance for each test, so
 * each test starts with empty lists.
 */
package com.allefen.infit.third_lib.fastble.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;
import com.allefen.aries.ecglib.analysis.RhythmCodes;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.bean.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EcgProcessingTest {

    private final List<short[]> blocks = new ArrayList<>();
    private final List<BeatDetectAndClassifyResult> results = new ArrayList<>();
    private final DataProcessor.DataCallback callback = new DataProcessor.DataCallback() {
        @Override
        public void onData(short[] data, List<BeatDetectAndClassifyResult> result, String timeStamp) {
            blocks.add(data);
            results.addAll(result);
        }
    };

    /** ECG frames of a heart beating every 410 samples (75 a minute at 512 a second), nine samples each */
    private void feed(int frames, int skipped) {
        for (int seq = 0; seq < frames; seq++) {
            byte[] frame = new byte[20];
            frame[0] = 0x49;
            frame[1] = (byte) seq;
            for (int i = 0; i < 9; i++) {
                int sample = seq * 9 + i;
                // Each 410-sample cycle has one peak: 800 at position 100, 300 on each side of it
                // and 0 elsewhere. For example, sample 510 gives 510 % 410 = 100, which is the
                // second peak.
                short value = (short) (sample % 410 == 100 ? 800 : sample % 410 == 99 || sample % 410 == 101 ? 300 : 0);
                // After the 0x49 marker and the sequence byte, samples are written low byte first.
                // The sequence byte is a cast, so it wraps once seq passes 255.
                frame[2 + i * 2] = (byte) value;
                frame[3 + i * 2] = (byte) (value >> 8);
            }
            if (seq != skipped) {
                DataProcessor.getInstance().handleData(frame);
            }
        }
    }

    @Test
    public void ecgBlocksAreAnalysedToTheHeartRate() {
        GlobalValue.setLeadOff(false);
        DataProcessor.getInstance().setEcgCallback(callback);
        // 512 frames × 9 samples = 4608 samples, which is 16 blocks of 288. Passing -1 matches no
        // sequence number, so no frame is dropped.
        feed(512, -1);

        // sixteen full blocks (a block the processor held from earlier frames may come first)
        assertTrue(blocks.size() == 16 || blocks.size() == 17);
        assertEquals(288, blocks.get(0).length);
        BeatDetectAndClassifyResult last = results.get(results.size() - 1);
        assertEquals(75, last.getHeartRate());
        // a beat's interval is in milliseconds at the app's 512 samples a second, as the printout steps them
        int beat = results.size() - 1;
        // Steps back from the last result to the latest one with a non-zero count since its R
        // wave. If no result has one, the index goes below zero and get throws.
        while (results.get(beat).getSamplesSinceRWaveIfSuccess() == 0) {
            beat--;
        }
        assertEquals(800, results.get(beat).getRRI());
        assertEquals(RhythmCodes.NORMAL.getCode(), last.getRhythmType());
    }

    @Test
    public void lostFrameLeavesZerosAndCountsInTheLossRate() {
        DataProcessor.getInstance().setEcgCallback(callback);
        // 32 frames × 9 = 288 samples, exactly one block. Frame 11 carries samples 99 to 107, so
        // leaving it out removes the 800 peak at sample 100.
        feed(32, 11);

        short[] block = blocks.get(blocks.size() - 1);
        assertEquals(0, block[100]);
        // One lost frame out of 32, as a percentage: 100 / 32 = 3.125.
        assertEquals(100f / 32, Alarm.getInstance().getPacketLoss(), 0.001f);
    }
}
