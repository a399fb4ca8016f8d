/*
 * Parses one device status frame into a Realm-persisted record. fromBytes builds the object
 * through the byte constructor, which stamps it with GlobalValue's id and start flag and the
 * current time. It then walks the frame as a sequence of header-plus-value entries, where each
 * recognised entry fills a field and HR, battery, lead and heartbeat entries mark the frame valid.
 * A malformed entry, or a frame with none of those four kinds, yields null. When an HR entry is
 * present, the record also gets a calorie value and a JSON summary with a heart-rate zone derived
 * from HeartInfo thresholds.
 */
package com.allefen.infit.third_lib.fastble.data.packet;

import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.data.HeartInfo;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.NumberUtil;
import com.allefen.infit.utils.SportUtil;
import com.allefen.infit.utils.TypeUtil;

import io.realm.RealmObject;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmCommonStatus extends RealmObject {

    private static final String TAG = RealmCommonStatus.class.getName();

    protected byte mTotalLength;
    protected byte mPacketType;
    protected byte[] mBytes;

    /**
     * These are stamped at construction or derived by fromBytes; cal and json are set only when
     * the frame carries an HR entry.
     */
    private long id;
    private double cal;
    private String json;
    private long time;

    private static final byte TYPE_COLLECTION_STATUS = 0;
    private static final byte TYPE_HR = 1;
    private static final byte TYPE_BATTERY = 2;
    private static final byte TYPE_LEAD = 3;
    private static final byte TYPE_STEP_COUNT = 4;
    private static final byte TYPE_SAMPLING_RATE = 5;
    private static final byte TYPE_FIRMWARE_VERSION = 6;
    private static final byte TYPE_HEARTBEAT = 7;
    private static final byte TYPE_RTC = 8;

    /**
     * These flags mark which entry kinds the frame carried, and type_hr decides whether calorie
     * and JSON are computed.
     */
    private boolean type_hr;
    private boolean type_battery;
    private boolean type_lead;
    private boolean type_heartbeat;

    private int heatBeat;

    /**
     * Readings keep -1 from the constructors until an entry supplies them; stepCount is never
     * filled from a frame, so it stays -1.
     */
    private byte collectionStatus;          //1byte
    private short heartRate;                //1byte
    private int battery;                    //1byte
    private int lead;                       //1byte
    private long stepCount;                 //4byte
    private byte samplingRate;                //1byte
    private FirmwareVersion firmwareVersion;
    private boolean flagStart;

    /**
     * Realm creates model objects through a public no-arg constructor; this one only sets the -1
     * "not read" markers and leaves id, time and flagStart at their defaults.
     */
    public RealmCommonStatus() {
        this.heatBeat = -1;
        this.collectionStatus = -1;
        this.heartRate = -1;
        this.battery = -1;
        this.lead = -1;
        this.stepCount = -1;
        this.samplingRate = -1;
    }

    public RealmCommonStatus(byte[] bytes) {

        this.heatBeat = -1;
        this.collectionStatus = -1;
        this.heartRate = -1;
        this.battery = -1;
        this.lead = -1;
        this.stepCount = -1;
        this.samplingRate = -1;

        // id and flagStart are copied from GlobalValue at parse time, so the record reflects
        // whatever session state is current when the frame arrives.
        this.id = GlobalValue.getId();
        this.flagStart = GlobalValue.isFlagStart();
        this.time = System.currentTimeMillis();
        init(bytes);
    }

    public int getHeatBeat() {
        return heatBeat;
    }

    public void setHeatBeat(int heatBeat) {
        this.heatBeat = heatBeat;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Stores the array reference itself. Byte 0 is the frame header, and its bits 4..8 as
     * extracted by subByte become the packet type. An empty array throws here, so fromBytes needs
     * at least one byte.
     */
    public void init(byte[] bytes) {
        mBytes = bytes;
        mTotalLength = (byte) bytes.length;
        mPacketType = TypeUtil.subByte(bytes[0], 4, 8);
    }

    public double getCal() {
        return cal;
    }

    public void setCal(double cal) {
        this.cal = cal;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte getPacketType() {
        return mPacketType;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public boolean isType_hr() {
        return type_hr;
    }

    public void setType_hr(boolean type_hr) {
        this.type_hr = type_hr;
    }

    public boolean isType_battery() {
        return type_battery;
    }

    public void setType_battery(boolean type_battery) {
        this.type_battery = type_battery;
    }

    public boolean isType_lead() {
        return type_lead;
    }

    public void setType_lead(boolean type_lead) {
        this.type_lead = type_lead;
    }

    public boolean isType_heartbeat() {
        return type_heartbeat;
    }

    public void setType_heartbeat(boolean type_heartbeat) {
        this.type_heartbeat = type_heartbeat;
    }

    public FirmwareVersion getFirmwareVersion() {
        return firmwareVersion;
    }

    public byte getCollectionStatus() {
        return collectionStatus;
    }

    public short getHeartRate() {
        return heartRate;
    }

    public int getBattery() {
        return battery;
    }

    public int getLead() {
        return lead;
    }

    public long getStepCount() {
        return stepCount;
    }

    public byte getSamplingRate() {
        return samplingRate;
    }

    public boolean isFlagStart() {
        return flagStart;
    }

    public void setFlagStart(boolean flagStart) {
        this.flagStart = flagStart;
    }

    public static RealmCommonStatus fromBytes(byte[] bytes) {
        RealmCommonStatus result = new RealmCommonStatus(bytes);
        int totalLength = bytes.length;
        boolean validFrame = false;

        // Entries start after the header byte at index 0. The loop stops once i reaches the last
        // index, so the final byte is never read as an entry header.
        int i = 1;
        while (i <= totalLength - 1) {
            // A bad entry sets result to null but i still advances; this check ends the loop on
            // the next pass, and the null then leads to the null return after the loop.
            if (result == null) {
                break;
            }
            if (i == totalLength - 1) {
                break;
            }

            // Each entry header holds the type in bits 4..8 and the value length in bits 0..4, and
            // the value bytes follow at i+1 through i+valueLength.
            byte type = TypeUtil.subByte(bytes[i], 4, 8);
            byte valueLength = TypeUtil.subByte(bytes[i], 0, 4);
            // The value must end before the frame's last byte; for example, with totalLength 4 and
            // i 1, at most 2 value bytes are allowed.
            if (valueLength > totalLength - 1 - i) {
                return null;
            }
            switch (type) {
                case TYPE_COLLECTION_STATUS: {
                    if (valueLength != 1) {
                        result = null;
                        break;
                    }
                    result.collectionStatus = bytes[i + 1];
                    break;
                }
                case TYPE_HR: {
                    if (valueLength != 1) {
                        result = null;
                        break;
                    }
                    result.setType_hr(true);
                    // A zero high byte is placed in front so the single rate byte converts as a
                    // value from 0 to 255. For example, in the frame {hdr, 0x11, 0x48, x}, the
                    // entry at i=1 is type 1 with length 1, so heartRate becomes 72. Then i moves
                    // to 3, which is the last index, and the loop ends with validFrame true.
                    result.heartRate = TypeUtil.BEBytes2Short(new byte[]{0, bytes[i + 1]});
                    validFrame = true;
                    break;
                }
                case TYPE_BATTERY: {
                    if (valueLength != 1) {
                        result = null;
                        break;
                    }
                    result.setType_battery(true);
                    result.battery = TypeUtil.BEBytes2Short(new byte[]{0, bytes[i + 1]});
                    validFrame = true;
                    break;
                }
                case TYPE_LEAD: {
                    if (valueLength != 1) {
                        result = null;
                        break;
                    }
                    result.setType_lead(true);
                    result.lead = bytes[i + 1];
                    validFrame = true;
                    break;
                }
                case TYPE_STEP_COUNT: {
                    if (valueLength != 4) {
                        result = null;
                        break;
                    }
                    // step count value is not parsed
                    break;
                }
                case TYPE_SAMPLING_RATE: {
                    if (valueLength != 1) {
                        result = null;
                        break;
                    }
                    result.samplingRate = bytes[i + 1];
                    break;
                }
                case TYPE_FIRMWARE_VERSION: {
                    // 获取固件信息
                    if (valueLength != 11) {
                        result = null;
                        break;
                    }
                    byte pageMetaInfo = bytes[i + 1];
                    // Multi-byte fields arrive low byte first, and reversing them into the
                    // big-endian helpers reads them little-endian. The value layout is meta at
                    // i+1, major at i+2..3, minor at i+4..5, build at i+6..9, hardware at i+10 and
                    // algorithm at i+11.
                    short majorVersion = TypeUtil.BEBytes2Short(new byte[]{bytes[i + 3], bytes[i + 2]});
                    short minorVersion = TypeUtil.BEBytes2Short(new byte[]{bytes[i + 5], bytes[i + 4]});
                    int buildVersion = TypeUtil.BEBytes2Int(new byte[]{bytes[i + 9], bytes[i + 8], bytes[i + 7], bytes[i + 6]});
                    byte hwVersion = bytes[i + 10];
                    byte heartRateAlgorithmVersion = bytes[i + 11];
                    result.firmwareVersion = new FirmwareVersion(pageMetaInfo, majorVersion, minorVersion, buildVersion,
                            hwVersion, heartRateAlgorithmVersion);
                    LogUtil.w(TAG, result.getFirmwareVersion().getFirmwareVersion());
                    break;
                }
                case TYPE_HEARTBEAT: {
                    result.setType_heartbeat(true);
                    if (valueLength != 6) {
                        result = null;
                        break;
                    }
                    // Only the first two of the six value bytes are used, read little-endian as an
                    // unsigned 16-bit count.
                    byte[] tmp = {0, 0, bytes[i + 2], bytes[i + 1]};
                    result.heatBeat = TypeUtil.BEBytes2Int(tmp);
                    validFrame = true;
                    break;
                }
                case TYPE_RTC: {
                    // An RTC entry shorter than 4 bytes is skipped without rejecting the frame. A
                    // longer one has its first four bytes read little-endian, and the result is
                    // only logged, not stored.
                    if (valueLength < 4) {
                        break;
                    }
                    byte[] tmp = {0, 0, 0, 0, bytes[i + 4], bytes[i + 3], bytes[i + 2], bytes[i + 1]};
                    long timeTmp = TypeUtil.BEBytes2Long(tmp);

                    LogUtil.w(TAG, timeTmp + "");
                    break;
                }
                default: {
                    result = null;
                    break;
                }
            }
            // Moves past the header and its value; for example, an entry of length 11 at i=1 puts
            // the next header at i=13.
            i += (valueLength + 1);
        }
        // Only HR, battery, lead and heartbeat entries set validFrame, so a frame carrying just
        // status, sampling rate, firmware or RTC entries is rejected.
        if (!validFrame || result == null) {
            return null;
        }
        // Frames without an HR entry are returned with cal and json left unset.
        if (!result.isType_hr()) {
            return result;
        }
        short heartRate = result.getHeartRate();
        // Only reached when the frame had an HR entry, so heartRate is a real reading.
        result.setCal(SportUtil.getCal(heartRate) * 1000.0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("heart_rate", String.valueOf(heartRate));
            // Thresholds are tested from getStatus4 downward, and the first one met decides the
            // zone, from "5" to "1", with "0" below getOther. For example, a rate that meets
            // getStatus1 but not getStatus2 gets "2".
            if (heartRate >= HeartInfo.getInstance().getStatus4()) {
                jsonObject.put("status", "5");
            } else if (heartRate >= HeartInfo.getInstance().getStatus3()) {
                jsonObject.put("status", "4");
            } else if (heartRate >= HeartInfo.getInstance().getStatus2()) {
                jsonObject.put("status", "3");
            } else if (heartRate >= HeartInfo.getInstance().getStatus1()) {
                jsonObject.put("status", "2");
            } else if (heartRate >= HeartInfo.getInstance().getOther()) {
                jsonObject.put("status", "1");
            } else {
                jsonObject.put("status", "0");
            }
            // The millisecond timestamp becomes seconds with three decimals; for example, 12345 ms
            // gives "12.345".
            jsonObject.put("time", String.valueOf(NumberUtil.format(result.getTime() / 1000D, "#0.000")));
            result.setJson(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return "RealmCommonStatus{" +
                "mPacketType=" + mPacketType +
                ", id=" + id +
                ", cal=" + cal +
                ", json='" + json + '\'' +
                ", time=" + time +
                ", heatBeat=" + heatBeat +
                ", collectionStatus=" + collectionStatus +
                ", heartRate=" + heartRate +
                ", battery=" + battery +
                ", lead=" + lead +
                ", stepCount=" + stepCount +
                ", samplingRate=" + samplingRate +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", flagStart=" + flagStart +
                '}';
    }
}
