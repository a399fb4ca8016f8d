/*
 * Decodes status packets (collection state, heart rate, battery, lead, step count, sampling rate,
 * firmware version) with the same header-and-payload block walk AlarmPacket uses. fromBytes keeps
 * one static instance and reloads it through init on every call, so each non-null result is that
 * same object. Fields absent from the newest packet keep values from earlier packets. A field that
 * has never been reported stays -1. Any malformed block makes the call return null.
 */
package com.allefen.infit.protocol;

public class CommonStatusPacket extends AbstractPacket {
  private static final byte TYPE_COLLECTION_STATUS = 0x00;
  private static final byte TYPE_HR = 0x01;
  private static final byte TYPE_BATTERY = 0x02;
  private static final byte TYPE_LEAD = 0x03;
  private static final byte TYPE_STEP_COUNT = 0x04;
  private static final byte TYPE_SAMPLING_RATE = 0x05;
  private static final byte TYPE_FIRMWARE_VERSION = 0x06;
  private static final byte TYPE_HEARTBEAT = 0x07;

  /**
   * -1 stays until a block of that kind is parsed; nothing sets a field back to -1 afterwards.
   */
  private byte collectionStatus = -1;
  private short heartRate = -1;
  private int battery = -1;
  private int lead = -1;
  private long stepCount = -1;
  private byte samplingRate = -1;
  private String firmwareVersion;
  /**
   * A caller still holding an earlier result sees its fields change when fromBytes runs again.
   */
  private static CommonStatusPacket sCommonStatusPacket;

  protected CommonStatusPacket(byte[] bytes) {
    super(bytes);
  }

  private int heatBeat;

  public int getHeatBeat() {
    return heatBeat;
  }

  public void setHeatBeat(int heatBeat) {
    this.heatBeat = heatBeat;
  }

  public String getFirmwareVersion() {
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

  public static CommonStatusPacket fromBytes(byte[] ori) {
    if (sCommonStatusPacket == null) {
      sCommonStatusPacket = new CommonStatusPacket(ori);
    } else {
      sCommonStatusPacket.init(ori);
    }
    CommonStatusPacket packet = sCommonStatusPacket;
    int length = ori.length;
    // For example, a 4-byte step-count payload at i 1 moves i to 6. The walk stops on null or when
    // i reaches the last index.
    for (int i = 1; i <= length - 1 && packet != null && i != length - 1; ) {
      byte headBlock = ori[i];
      byte type = TypeUtil.subByte(headBlock, 4, 8);
      byte dataLength = TypeUtil.subByte(headBlock, 0, 4);
      if (dataLength > length - i - 1) {
        packet = null;
        break;
      }
      switch (type) {
        case TYPE_COLLECTION_STATUS:
          if (dataLength == 0x01) {
            packet.collectionStatus = ori[i + 1];
          } else {
            packet = null;
          }
          break;
        case TYPE_HR:
          if (dataLength == 0x01) {
            packet.heartRate = TypeUtil.BEBytes2Short(new byte[]{0, ori[i + 1]});
          } else {
            packet = null;
          }
          break;
        case TYPE_BATTERY:
          if (dataLength == 0x01) {
            packet.battery = TypeUtil.BEBytes2Short(new byte[]{0, ori[i + 1]});
          } else {
            packet = null;
          }
          break;
        case TYPE_LEAD:
          if (dataLength == 0x01) {
            // This is assigned from a signed byte, so raw values 0x80 and above become negative
            // ints.
            packet.lead = ori[i + 1];
          } else {
            packet = null;
          }
          break;
        case TYPE_STEP_COUNT:
          if (dataLength == 0x04) {
            packet.stepCount = TypeUtil.BEBytes2Long(new byte[]{
                0, 0, 0, 0, ori[i + 1], ori[i + 2], ori[i + 3], ori[i + 4]
            });
          } else {
            packet = null;
          }
          break;
        case TYPE_SAMPLING_RATE:
          if (dataLength == 0x01) {
            packet.samplingRate = ori[i + 1];
          } else {
            packet = null;
          }
          break;
        case TYPE_FIRMWARE_VERSION:
          // Ten payload bytes: major, minor pair, revision pair, four date bytes, level. For
          // example, major 1, minor 2, revision 3, date D and level 0 give "1.2.3.D-0".
          if (dataLength == 0x0a) {
            // Signed byte, like level below, so values from 0x80 upward print as negative numbers.
            int main = ori[i + 1]; //major
            int vice1 = TypeUtil.BEBytes2Int(new byte[]{0, 0, ori[i + 2], ori[i + 3]}); //minor
            int vice2 = TypeUtil.BEBytes2Int(new byte[]{0, 0, ori[i + 4], ori[i + 5]}); //revision
            long date =
                TypeUtil.BEBytes2Long(new byte[]{0, 0, 0, 0, ori[i + 6], ori[i + 7], ori[i + 8], ori[i + 9]});
            int level = ori[i + 10]; //level
            packet.firmwareVersion = main + "." + vice1 + "." + vice2 + "." + date + "-" + level;
          } else {
            packet = null;
          }
          break;
        default:
          packet = null;
          break;
      }
      i = i + dataLength + 1;
    }
    return packet;
  }
}
