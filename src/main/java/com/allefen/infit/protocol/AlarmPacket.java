/*
 * Decodes alarm-side packets into flags, tags and values, and builds the byte layouts sent for
 * them. fromBytes walks every byte after the first as a chain of blocks. Each block is a header
 * byte, whose subByte fields give a block kind and a payload length, followed by that payload, and
 * each kind fills its own group of fields, so one packet can set several groups. An unknown kind,
 * an unexpected payload length or a payload running past the end makes fromBytes return null.
 */
package com.allefen.infit.protocol;

public class AlarmPacket extends AbstractPacket {
  private static final byte TYPE_NOTIFICATION = 0x01;
  private static final byte TYPE_ALARM = 0x02;
  private static final byte TYPE_FAULT = 0x03;
  private static final byte TYPE_CONFIRM = 0x04;

  //通知单击通知 0ack  tag
  private boolean click;
  private boolean tripleClick;
  private boolean shutDown;
  /**
   * Each response flag is true only when the byte just before that notification's tag equals 0x80.
   */
  private boolean responseClick;
  private boolean responseTripleClick;
  private boolean responseShutDown;
  private byte clickTag;
  private byte tripleClickTag;
  private byte shutDownTag;

  //警告 led vibrate tag
  private boolean isAlarm;
  private byte led;
  private byte vibrate;
  private byte alarmTag;

  //故障 fault_code tag
  private boolean isFault;
  private int faultCode;
  private byte faultTag;

  //确认 tag
  private boolean isConfirm;
  private byte confirmTag;

  protected AlarmPacket(byte[] ori) {
    super(ori);
  }

  public static AlarmPacket fromBytes(byte[] ori) {
    AlarmPacket packet = new AlarmPacket(ori);
    int length = ori.length;
    // i always points at a block header. The loop ends once packet is null or i reaches the last
    // index, so a single byte left after the final block is never read as a header.
    for (int i = 1; i <= length - 1 && packet != null && i != length - 1; ) {
      byte headBlock = ori[i];
      byte type = TypeUtil.subByte(headBlock, 4, 8);
      byte dataLength = TypeUtil.subByte(headBlock, 0, 4);
      // Rejects a payload that would run past the array. For example, length 5 with i 1 allows at
      // most 3 payload bytes, at indices 2 to 4.
      if (dataLength > length - i - 1) {
        packet = null;
        break;
      }
      switch (type) {
        case TYPE_NOTIFICATION:
          if (dataLength == 0x03) {
            // The notification payload is selector, response flag, tag. The selector decides
            // whether click, shut-down or triple-click is set, and any other selector voids the
            // whole packet.
            switch (ori[i + 1]) {
              case 0x01:
                packet.click = true;
                packet.clickTag = ori[i + 3];
                packet.responseClick = ori[i + 2] == (byte) 0x80;
                break;
              case 0x04:
                packet.shutDown = true;
                packet.shutDownTag = ori[i + 3];
                packet.responseShutDown = ori[i + 2] == (byte) 0x80;
                break;
              case 0x10:
                packet.tripleClick = true;
                packet.tripleClickTag = ori[i + 3];
                packet.responseTripleClick = ori[i + 2] == (byte) 0x80;
                break;
              default:
                packet = null;
                break;
            }
          } else {
            packet = null;
          }
          break;
        case TYPE_ALARM:
          if (dataLength == 0x03) {
            packet.isAlarm = true;
            packet.led = ori[i + 1];
            packet.vibrate = ori[i + 2];
            packet.alarmTag = ori[i + 3];
          } else {
            packet = null;
          }
          break;
        case TYPE_FAULT:
          if (dataLength == 0x03) {
            packet.isFault = true;
            // Only the two code bytes carry data, and the zero bytes widen them to an int. This
            // mirrors createFault, which writes the code with short2LEBytes.
            packet.faultCode = TypeUtil.LEBytes2Int(new byte[]{
                ori[i + 1], ori[i + 2], 0, 0
            });
            packet.faultTag = ori[i + 3];
          } else {
            packet = null;
          }
          break;
        case TYPE_CONFIRM:
          if (dataLength == 0x01) {
            packet.isConfirm = true;
            packet.confirmTag = ori[i + 1];
          } else {
            packet = null;
          }
          break;
        default:
          packet = null;
          break;
      }
      // Skips the header plus the payload. For example, a 3-byte payload at i 1 moves i to 5, the
      // next header.
      i = i + dataLength + 1;
    }
    return packet;
  }

  public boolean isClick() {
    return click;
  }

  public boolean isTripleClick() {
    return tripleClick;
  }

  public boolean isShutDown() {
    return shutDown;
  }

  public boolean isResponseClick() {
    return responseClick;
  }

  public boolean isResponseTripleClick() {
    return responseTripleClick;
  }

  public boolean isResponseShutDown() {
    return responseShutDown;
  }

  public byte getClickTag() {
    return clickTag;
  }

  public byte getTripleClickTag() {
    return tripleClickTag;
  }

  public byte getShutDownTag() {
    return shutDownTag;
  }

  public boolean isAlarm() {
    return isAlarm;
  }

  public byte getLed() {
    return led;
  }

  public byte getVibrate() {
    return vibrate;
  }

  public byte getAlarmTag() {
    return alarmTag;
  }

  public boolean isFault() {
    return isFault;
  }

  public int getFaultCode() {
    return faultCode;
  }

  public byte getFaultTag() {
    return faultTag;
  }

  public boolean isConfirm() {
    return isConfirm;
  }

  public byte getConfirmTag() {
    return confirmTag;
  }

  /**
   * The led, vibrate, tag order is the order the TYPE_ALARM branch reads at i+1 to i+3.
   */
  public static byte[] createAlarm(byte led, byte vibrate, byte tag) {
    return new byte[]{0x52, 0x23, led, vibrate, tag};
  }

  /**
   * The payload selector 0x01 and flag byte 0x80 are what the notification branch reads as click
   * with responseClick true.
   */
  public static byte[] createClickNotification(byte tag) {
    return new byte[]{0x52, 0x13, 0x01, (byte) 0x80, tag};
  }

  public static byte[] createFault(int faultCode, byte tag) {
    // faultCode is narrowed to short, so only its low 16 bits are sent.
    return TypeUtil.concatAll(new byte[]{0x52, 0x33},
        TypeUtil.short2LEBytes((short) faultCode), new byte[]{tag});
  }

  public static byte[] createClickAndAlarm(byte clickTag, byte lead, byte vibrate, byte alarmTag) {
    byte[] click = {0x13, 0x01, (byte) 0x80, clickTag};
    byte[] alarm = {0x23, lead, vibrate, alarmTag};
    // Two blocks follow one leading byte. fromBytes reads multi-block packets one block after
    // another, so each block's fields are filled independently.
    return TypeUtil.concatAll(new byte[]{0x54}, click, alarm);
  }

  public static byte[] createConfirm(byte tag) {
    return new byte[]{0x51, 0x41, tag};
  }
}
