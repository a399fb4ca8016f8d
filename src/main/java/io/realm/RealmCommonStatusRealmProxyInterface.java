/*
 * Declares typed get/set accessor pairs for a status record's stored fields, such as id, time,
 * heart rate, battery, lead, step count, firmware version and a JSON string; every getter returns
 * the same type that its matching setter takes, and the Realm library reads and writes the record
 * through these methods.
 */
package io.realm;

public interface RealmCommonStatusRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public short realmGet$heartRate();
    public void realmSet$heartRate(short value);
    public int realmGet$battery();
    public void realmSet$battery(int value);
    public byte realmGet$mPacketType();
    public void realmSet$mPacketType(byte value);
    public byte realmGet$mTotalLength();
    public void realmSet$mTotalLength(byte value);
    public int realmGet$lead();
    public void realmSet$lead(int value);
    /**
     * The packet bytes are passed as a whole array, unlike the single-byte packet type and total
     * length above.
     */
    public byte[] realmGet$mBytes();
    public void realmSet$mBytes(byte[] value);
    /**
     * Four boolean accessors follow, named after the heartbeat, heart-rate, battery and lead
     * values.
     */
    public boolean realmGet$type_heartbeat();
    public void realmSet$type_heartbeat(boolean value);
    public boolean realmGet$type_hr();
    public void realmSet$type_hr(boolean value);
    public boolean realmGet$type_battery();
    public void realmSet$type_battery(boolean value);
    public boolean realmGet$type_lead();
    public void realmSet$type_lead(boolean value);
    public double realmGet$cal();
    public void realmSet$cal(double value);
    public long realmGet$stepCount();
    public void realmSet$stepCount(long value);
    public byte realmGet$samplingRate();
    public void realmSet$samplingRate(byte value);
    public String realmGet$firmwareVersion();
    public void realmSet$firmwareVersion(String value);
    public byte realmGet$collectionStatus();
    public void realmSet$collectionStatus(byte value);
    public int realmGet$heatBeat();
    public void realmSet$heatBeat(int value);
    public boolean realmGet$flagStart();
    public void realmSet$flagStart(boolean value);
    public String realmGet$json();
    public void realmSet$json(String value);
}
