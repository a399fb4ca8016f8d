/*
 * Turns one raw status packet from a device into a Realm-stored record and derives extra values
 * from it. fromBytes builds the object with a parse timestamp and takes the packet type from byte
 * 0. It then walks the header-plus-data segments that follow, copying recognised values into
 * fields. It returns null for an unknown type, a wrong length, or a packet with no heart-rate,
 * battery, lead or heartbeat segment; on success it stores a calorie figure and a JSON summary
 * with a zone status. Fields that no segment filled keep the -1 set by the constructors, and every
 * public accessor goes through the realmGet$/realmSet$ methods of the Realm proxy interface.
 */
package com.allefen.infit.db;

import com.allefen.infit.protocol.TypeUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.NumberUtil;
import com.allefen.infit.utils.SportUtil;

import io.realm.RealmCommonStatusRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmCommonStatus extends RealmObject implements RealmCommonStatusRealmProxyInterface {
    private final static String TAG = RealmCommonStatus.class.getName();

    /**
     * Segment type codes, compared in fromBytes with the type taken from each segment header.
     */
    private final static byte TYPE_COLLECTION_STATUS = 0;
    private final static byte TYPE_HR = 1;
    private final static byte TYPE_BATTERY = 2;
    private final static byte TYPE_LEAD = 3;
    private final static byte TYPE_STEP_COUNT = 4;
    private final static byte TYPE_SAMPLING_RATE = 5;
    private final static byte TYPE_FIRMWARE_VERSION = 6;
    private final static byte TYPE_HEARTBEAT = 7;

    /**
     * Raw packet, its packet type and its length, set together by init.
     */
    protected byte[] mBytes;
    protected byte mPacketType;
    protected byte mTotalLength;

    private long id;

    private double cal;
    private String json;
    private long time;
    private int heatBeat;

    private byte collectionStatus;
    private short heartRate;
    private int battery;
    private int lead;
    private long stepCount;
    private byte samplingRate;
    private String firmwareVersion;
    private boolean flagStart;

    /**
     * Set when a segment of that type was parsed, so callers can tell a real value from the -1
     * default.
     */
    private boolean type_hr;
    private boolean type_battery;
    private boolean type_lead;
    private boolean type_heartbeat;

    public int getHeatBeat() {
        return realmGet$heatBeat();
    }

    public void setHeatBeat(int heatBeat) {
        realmSet$heatBeat(heatBeat);
    }

    public String getJson() {
        return realmGet$json();
    }

    public void setJson(String json) {
        realmSet$json(json);
    }

    public long getTime() {
        return realmGet$time();
    }

    /**
     * Takes the packet type from byte 0 with the same TypeUtil.subByte split that fromBytes
     * applies to segment headers; an empty array throws ArrayIndexOutOfBoundsException. The (byte)
     * cast keeps only the low 8 bits of the length, so a 200-byte array is stored as -56.
     */
    public void init(byte[] bytes) {
        realmSet$mBytes(bytes);
        realmSet$mTotalLength((byte) bytes.length);
        realmSet$mPacketType(TypeUtil.subByte(bytes[0], 4, 8));
    }

    public double getCal() {
        return realmGet$cal();
    }

    public void setCal(double cal) {
        realmSet$cal(cal);
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public byte getPacketType() {
        return realmGet$mPacketType();
    }

    public byte[] getBytes() {
        return realmGet$mBytes();
    }

    public boolean isType_hr() {
        return realmGet$type_hr();
    }

    public void setType_hr(boolean type_hr) {
        realmSet$type_hr(type_hr);
    }

    public boolean isType_battery() {
        return realmGet$type_battery();
    }

    public void setType_battery(boolean type_battery) {
        realmSet$type_battery(type_battery);
    }

    public boolean isType_lead() {
        return realmGet$type_lead();
    }

    public void setType_lead(boolean type_lead) {
        realmSet$type_lead(type_lead);
    }

    public boolean isType_heartbeat() {
        return realmGet$type_heartbeat();
    }

    public void setType_heartbeat(boolean type_heartbeat) {
        realmSet$type_heartbeat(type_heartbeat);
    }

    public String getFirmwareVersion() {
        return realmGet$firmwareVersion();
    }

    public RealmCommonStatus() {
        // When this is a Realm proxy subclass, its object context is injected first, because the
        // realmSet$ calls below dispatch to the proxy's overrides.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // -1 marks each value as not reported; fromBytes overwrites only the fields whose segments
        // appear in the packet.
        realmSet$heatBeat(-1);
        realmSet$collectionStatus((byte) -1);
        realmSet$heartRate((short) -1);
        realmSet$battery(-1);
        realmSet$lead(-1);
        realmSet$stepCount(-1);
        realmSet$samplingRate((byte) -1);
    }

    /**
     * Same defaults as the no-arg constructor, plus the id, the start flag and the construction
     * time in milliseconds, followed by init on the raw bytes.
     */
    public RealmCommonStatus(long id, boolean start, byte[] bytes) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$heatBeat(-1);
        realmSet$collectionStatus((byte) -1);
        realmSet$heartRate((short) -1);
        realmSet$battery(-1);
        realmSet$lead(-1);
        realmSet$stepCount(-1);
        realmSet$samplingRate((byte) -1);
        realmSet$id(id);
        realmSet$flagStart(start);
        // This timestamp is the time written into the JSON summary by fromBytes.
        realmSet$time(System.currentTimeMillis());
        init(bytes);
    }

    public byte getCollectionStatus() {
        return realmGet$collectionStatus();
    }

    public short getHeartRate() {
        return realmGet$heartRate();
    }

    public int getBattery() {
        return realmGet$battery();
    }

    public void setCollectionStatus(byte collectionStatus) {
        realmSet$collectionStatus(collectionStatus);
    }

    public void setHeartRate(short heartRate) {
        realmSet$heartRate(heartRate);
    }

    public void setBattery(int battery) {
        realmSet$battery(battery);
    }

    public void setLead(int lead) {
        realmSet$lead(lead);
    }

    public int getLead() {
        return realmGet$lead();
    }

    public long getStepCount() {
        return realmGet$stepCount();
    }

    public byte getSamplingRate() {
        return realmGet$samplingRate();
    }

    public boolean isFlagStart() {
        return realmGet$flagStart();
    }

    public void setFlagStart(boolean flagStart) {
        realmSet$flagStart(flagStart);
    }

    public static RealmCommonStatus fromBytes(long id, boolean start, byte[] bytes) {
        RealmCommonStatus ret = new RealmCommonStatus(id, start, bytes);

        // Counts only heart-rate, battery, lead and heartbeat segments, so other types alone never
        // make a packet valid.
        int hasValidData = 0;
        byte tlv;
        int len = bytes.length;
        // Example: in a six-byte packet whose byte 1 is a header of type 1 with length 1 and byte
        // 3 a header of type 2 with length 1, byte 2 becomes the heart rate and byte 4 the
        // battery. Position then reaches 5 = len - 1 and the loop stops, so byte 5 is never read
        // as a header, and hasValidData ends at 2.
        int position = 1;
        // Each segment: header byte (high nibble = type, low nibble = data length) followed by its data.
        for (; position <= len - 1; position++) {
            // Stops once a segment has invalidated the result, and never reads the last byte as a
            // header.
            if (ret == null || position == len - 1) break;
            tlv = bytes[position];
            byte type = TypeUtil.subByte(tlv, 4, 8);
            byte length = TypeUtil.subByte(tlv, 0, 4);
            // The check allows length == len - position - 1, so a segment may end at the final byte.
            // In that case the final byte counts as data.
            if (length > (len - position - 1)) {
                // A declared length that runs past the array rejects the packet at once, before
                // its data is read.
                return null;
            }
            switch (type) {
                case TYPE_COLLECTION_STATUS:
                    if (length != 1) ret = null;
                    else {
                        ret.realmSet$collectionStatus(bytes[position + 1]);
                    }
                    break;
                case TYPE_HR:
                    hasValidData++;
                    if (length != 1) ret = null;
                    else {
                        ret.realmSet$type_hr(true);
                        ret.realmSet$heartRate(TypeUtil.BEBytes2Short(new byte[]{0, bytes[position + 1]}));
                    }
                    break;
                case TYPE_BATTERY:
                    hasValidData++;
                    if (length != 1) ret = null;
                    else {
                        ret.realmSet$type_battery(true);
                        ret.realmSet$battery(TypeUtil.BEBytes2Short(new byte[]{0, bytes[position + 1]}));
                    }
                    break;
                case TYPE_LEAD:
                    hasValidData++;
                    if (length != 1) ret = null;
                    else {
                        ret.realmSet$type_lead(true);
                        // The data byte widens to int with its sign, so a data byte above 127 is
                        // stored as a negative lead value.
                        ret.realmSet$lead(bytes[position + 1]);
                    }
                    break;
                case TYPE_STEP_COUNT:
                    // The length is checked, but the four data bytes are only stepped over, so
                    // stepCount keeps its -1.
                    if (length != 4) {
                        ret = null;
                    }
                    break;
                case TYPE_SAMPLING_RATE:
                    if (length != 1) {
                        ret = null;
                    } else {
                        ret.realmSet$samplingRate(bytes[position + 1]);
                    }
                    break;
                case TYPE_FIRMWARE_VERSION:
                    // The ten data bytes are only stepped over, so firmwareVersion stays null.
                    if (length != 10) {
                        ret = null;
                    }
                    break;
                case TYPE_HEARTBEAT:
                    hasValidData++;
                    // The flag is set before the length check, but a wrong length nulls ret, so
                    // callers never see the flag in that case.
                    ret.realmSet$type_heartbeat(true);
                    if (length != 6) {
                        ret = null;
                    } else {
                        // Passes the first two data bytes in reverse order behind a zero byte; the
                        // other four of the six data bytes are not read.
                        int ori = TypeUtil.BEBytes2Int(new byte[]{0, bytes[position + 2], bytes[position + 1]});
                        ret.realmSet$heatBeat(ori);
                        LogUtil.e(TAG, "packet.heat beat=" + ret.realmGet$heatBeat());
                    }
                    break;
                // Any other type code rejects the whole packet.
                default:
                    ret = null;
                    break;
            }
            // Skips the data bytes, and the loop's own increment then lands on the next header: a
            // header at position 1 with length 1 puts the next header at 3.
            position += length;
        }
        // A packet holding only collection-status or sampling-rate segments ends here as null.
        if (hasValidData == 0 || ret == null) {
            ret = null;
        } else {
            double cal = 0;
            // Without a heart-rate segment this is still -1, and that value flows into the calorie
            // figure and the JSON summary unchanged.
            short rate = ret.getHeartRate();
            cal = SportUtil.getCal(rate);
            // The value from SportUtil.getCal is stored multiplied by 1000.
            ret.setCal(cal * 1000);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("heart_rate", String.valueOf(rate));
                // Zones use inclusive lower bounds compared as doubles. A rate of 150 is below
                // 151.6 but reaches 138.8, giving "2"; 164 gives "3" because it is under 164.4;
                // any rate under 126, including -1, gives "0".
                if (rate >= 190) {
                    jsonObject.put("status", "5");
                } else if (rate >= 164.4) {
                    jsonObject.put("status", "4");
                } else if (rate >= 151.6) {
                    jsonObject.put("status", "3");
                } else if (rate >= 138.8) {
                    jsonObject.put("status", "2");
                } else if (rate >= 126) {
                    jsonObject.put("status", "1");
                } else {
                    jsonObject.put("status", "0");
                }
                // Milliseconds become seconds before NumberUtil formats them with pattern
                // "#0.000"; for example, 1500 ms becomes 1.5 before formatting.
                jsonObject.put("time", String.valueOf(NumberUtil.format(ret.getTime() / 1000.0, "#0.000")));
                ret.setJson(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret;
        }
        // Reached only when the packet was rejected, because the success branch returns earlier,
        // so this returns null.
        return ret;
    }

    @Override
    public String toString() {
        return "RealmCommonStatus{" +
                "mPacketType=" + (int) realmGet$mPacketType() +
                ", id=" + realmGet$id() +
                ", cal=" + realmGet$cal() +
                ", json='" + realmGet$json() + '\'' +
                ", time=" + realmGet$time() +
                ", heatBeat=" + realmGet$heatBeat() +
                ", collectionStatus=" + (int) realmGet$collectionStatus() +
                ", heartRate=" + (int) realmGet$heartRate() +
                ", battery=" + realmGet$battery() +
                ", lead=" + realmGet$lead() +
                ", stepCount=" + realmGet$stepCount() +
                ", samplingRate=" + (int) realmGet$samplingRate() +
                ", firmwareVersion='" + realmGet$firmwareVersion() + '\'' +
                ", flagStart=" + realmGet$flagStart() +
                '}';
    }

    /**
     * These realmGet$/realmSet$ pairs implement RealmCommonStatusRealmProxyInterface with plain
     * field access; the public getters and setters above route through them, so a Realm proxy
     * subclass can override them.
     */
    @Override
    public int realmGet$battery() {
        return battery;
    }

    @Override
    public double realmGet$cal() {
        return cal;
    }

    @Override
    public byte realmGet$collectionStatus() {
        return collectionStatus;
    }

    @Override
    public String realmGet$firmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public boolean realmGet$flagStart() {
        return flagStart;
    }

    @Override
    public short realmGet$heartRate() {
        return heartRate;
    }

    @Override
    public int realmGet$heatBeat() {
        return heatBeat;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$json() {
        return json;
    }

    @Override
    public int realmGet$lead() {
        return lead;
    }

    @Override
    public byte[] realmGet$mBytes() {
        return mBytes;
    }

    @Override
    public byte realmGet$mPacketType() {
        return mPacketType;
    }

    @Override
    public byte realmGet$mTotalLength() {
        return mTotalLength;
    }

    @Override
    public byte realmGet$samplingRate() {
        return samplingRate;
    }

    @Override
    public long realmGet$stepCount() {
        return stepCount;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public boolean realmGet$type_battery() {
        return type_battery;
    }

    @Override
    public boolean realmGet$type_heartbeat() {
        return type_heartbeat;
    }

    @Override
    public boolean realmGet$type_hr() {
        return type_hr;
    }

    @Override
    public boolean realmGet$type_lead() {
        return type_lead;
    }

    @Override
    public void realmSet$battery(int battery) {
        this.battery = battery;
    }

    @Override
    public void realmSet$cal(double cal) {
        this.cal = cal;
    }

    @Override
    public void realmSet$collectionStatus(byte collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    @Override
    public void realmSet$firmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public void realmSet$flagStart(boolean flagStart) {
        this.flagStart = flagStart;
    }

    @Override
    public void realmSet$heartRate(short heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public void realmSet$heatBeat(int heatBeat) {
        this.heatBeat = heatBeat;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$json(String json) {
        this.json = json;
    }

    @Override
    public void realmSet$lead(int lead) {
        this.lead = lead;
    }

    @Override
    public void realmSet$mBytes(byte[] mBytes) {
        this.mBytes = mBytes;
    }

    @Override
    public void realmSet$mPacketType(byte mPacketType) {
        this.mPacketType = mPacketType;
    }

    @Override
    public void realmSet$mTotalLength(byte mTotalLength) {
        this.mTotalLength = mTotalLength;
    }

    @Override
    public void realmSet$samplingRate(byte samplingRate) {
        this.samplingRate = samplingRate;
    }

    @Override
    public void realmSet$stepCount(long stepCount) {
        this.stepCount = stepCount;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public void realmSet$type_battery(boolean type_battery) {
        this.type_battery = type_battery;
    }

    @Override
    public void realmSet$type_heartbeat(boolean type_heartbeat) {
        this.type_heartbeat = type_heartbeat;
    }

    @Override
    public void realmSet$type_hr(boolean type_hr) {
        this.type_hr = type_hr;
    }

    @Override
    public void realmSet$type_lead(boolean type_lead) {
        this.type_lead = type_lead;
    }
}
