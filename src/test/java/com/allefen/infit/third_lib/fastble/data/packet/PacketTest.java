/*
 * Checks how PacketFactory and RealmCommonStatus decode device status frames into heart rate,
 * battery, lead, beat interval and heart-rate zone, and which frames give null. setUp hands
 * GlobalValue the Robolectric application. It also stores, through DataManager, a user born
 * 1990-1-1 with a resting rate of 60, and the zone expectations depend on that user.
 */
package com.allefen.infit.third_lib.fastble.data.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.utils.DataManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    @Before
    public void setUp() {
        GlobalValue.setContext(RuntimeEnvironment.getApplication());
        ResUser user = new ResUser();
        user.setBirthday("1990-1-1");
        user.setHeart_rate(60);
        DataManager.updateUser(user);
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    @Test
    public void statusFrameGivesHeartRateBatteryAndLead() throws Exception {
        // The first byte's high nibble is the frame type and its low nibble the entry count, here
        // type 3 with count 4. Each entry byte also splits into a type and a length, so 0x11 0x48
        // is heart rate 72, 0x21 0x50 is battery 80 and 0x31 0x00 is lead 0.
        Object packet = PacketFactory.fromByteArray(bytes(0x34, 0x11, 0x48, 0x21, 0x50, 0x31, 0x00, 0x00));

        RealmCommonStatus status = (RealmCommonStatus) packet;
        assertEquals(72, status.getHeartRate());
        assertEquals(80, status.getBattery());
        assertEquals(0, status.getLead());
        assertTrue(status.isType_hr());
        assertEquals("72", new JSONObject(status.getJson()).getString("heart_rate"));
    }

    @Test
    public void heartbeatIntervalIsReadLowByteFirst() {
        // Entry byte 0x76 is type 7 with six value bytes. Their first two, 0x20 0x03, read low
        // byte first, give 0x0320 = 800.
        RealmCommonStatus status = RealmCommonStatus.fromBytes(
                bytes(0x35, 0x11, 0x48, 0x76, 0x20, 0x03, 0, 0, 0, 0, 0x00));

        assertTrue(status.isType_heartbeat());
        assertEquals(800, status.getHeatBeat());
    }

    @Test
    public void statusFrameWithoutReadingsOrWithBadEntryIsRejected() {
        // only a sampling rate entry
        assertNull(RealmCommonStatus.fromBytes(bytes(0x32, 0x51, 0x10, 0x00)));
        // heart rate entry of length 2
        assertNull(RealmCommonStatus.fromBytes(bytes(0x32, 0x12, 0x48, 0x00)));
        // unknown entry type 9
        assertNull(RealmCommonStatus.fromBytes(bytes(0x33, 0x91, 0x48, 0x11, 0x48, 0x00)));
        // entry running past the last byte
        assertNull(RealmCommonStatus.fromBytes(bytes(0x32, 0x13, 0x48, 0x00)));
    }

    @Test
    public void factoryRejectsBadFrames() {
        assertNull(PacketFactory.fromByteArray(null));
        // The first frame has count 1 but its heart rate entry has no value byte. The second is 21
        // zero bytes, one more than the 20-byte frames used elsewhere.
        assertNull(PacketFactory.fromByteArray(bytes(0x31, 0x11)));
        assertNull(PacketFactory.fromByteArray(new byte[21]));
        // count 4 wants 9 or 8 bytes
        assertNull(PacketFactory.fromByteArray(bytes(0x34, 0x11, 0x48, 0x21, 0x50, 0x00)));
        // types 0 and 6
        assertNull(PacketFactory.fromByteArray(bytes(0x01, 0x11, 0x48)));
        assertNull(PacketFactory.fromByteArray(bytes(0x61, 0x11, 0x48)));
        // a handshake is accepted but gives nothing
        assertNull(PacketFactory.fromByteArray(bytes(0x11, 0x11, 0x48)));
    }

    @Test
    public void heartRateZoneFollowsAgeAndRestingRate() throws Exception {
        // age from the birthday, maximum 220 - age; the zones lie between the resting rate and it
        int age = com.allefen.infit.utils.TimeUtil.getAge("1990-1-1");
        // Worked example at age 35: the maximum is 185, so top is 185 (zone 5). Middle is ceil(125
        // × 0.7 + 60) = 148 (zone 3), and low is floor(125 × 0.5 + 60) - 1 = 121 (zone 0).
        float max = 220 - age;
        com.allefen.infit.data.HeartInfo.getInstance().update();
        int top = (int) Math.ceil(max);
        int middle = (int) Math.ceil((max - 60) * 0.7f + 60);
        int low = (int) Math.floor((max - 60) * 0.5f + 60) - 1;

        assertEquals("5", zone(top));
        assertEquals("3", zone(middle));
        assertEquals("0", zone(low));
        assertFalse(age == 0);
    }

    private String zone(int heartRate) throws Exception {
        // Builds a frame with a single heart rate entry. The int is cast to a byte, so rates above
        // 127, such as 148 or 185, go into the frame as negative bytes.
        RealmCommonStatus status = RealmCommonStatus.fromBytes(bytes(0x32, 0x11, heartRate, 0x00));
        return new JSONObject(status.getJson()).getString("status");
    }
}
