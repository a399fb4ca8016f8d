/*
 * Parses an alarm packet as a header byte followed by records. Each record opens with a byte whose
 * subByte(…, 4, 8) field is the record type and whose subByte(…, 0, 4) field is the count of data
 * bytes after it. Each known record sets its flag and values on one packet object; a wrong length,
 * an unknown type or an unknown notification code discards the whole packet. The static creators
 * build outgoing arrays in the same layout, with a header whose low field n makes the total length
 * n*2+1 that PacketFactory checks.
 */
package com.allefen.infit.third_lib.fastble.data.packet;

import com.allefen.infit.utils.TypeUtil;

public class AlarmPacket extends AbstractPacket {
    /**
     * These are record type codes, matched against each record's type field.
     */
    private static final byte TYPE_NOTIFICATION = 0x01;
    private static final byte TYPE_ALARM = 0x02;
    private static final byte TYPE_FAULT = 3;
    private static final byte TYPE_CONFIRM = 4;

    private boolean click;
    private boolean tripleClick;
    private boolean shutDown;

    private byte clickTag;
    private byte tripleClickTag;
    private byte shutDownTag;

    private boolean responseClick;
    private boolean responseTripleClick;
    private boolean responseShutDown;

    private boolean isAlarm;
    private byte led;
    private byte vibrate;
    private byte alarmTag;

    private boolean isFault;
    private int faultCode;
    private byte faultTag;

    private boolean isConfirm;
    private byte confirmTag;

    protected AlarmPacket(byte[] bytes) {
        super(bytes);
    }

    public static AlarmPacket fromBytes(byte[] bytes) {
        AlarmPacket alarmPacket = new AlarmPacket(bytes);
        int len = bytes.length;
        // Starts at 1 to skip the header; the loop also stops once a record has discarded the
        // packet.
        for (int i = 1; i <= len-1 && alarmPacket != null; ) {
            // A single trailing byte cannot hold a record and is ignored.
            if (i == len - 1) break;

            byte packetType = TypeUtil.subByte(bytes[i], 4, 8);
            int dataLen = TypeUtil.subByte(bytes[i], 0, 4);
            // Rejects a record whose data would run past the end; with 9 bytes, for example, a
            // 3-byte record may start at index 5 at the latest.
            if (dataLen > len - i - 1)
                return null;

            switch (packetType) {
                case TYPE_NOTIFICATION:
                    if (dataLen != 3) {
                        alarmPacket = null;
                        break;
                    }
                    // The data bytes are code, response marker and tag, and only 0x80 in the
                    // middle byte counts as a response. A repeated record of the same kind
                    // overwrites the earlier values.
                    byte notificationType = bytes[i + 1];
                    switch (notificationType) {
                        case 0x01:
                            alarmPacket.click = true;
                            alarmPacket.clickTag = bytes[i + 3];
                            alarmPacket.responseClick = bytes[i + 2] == (byte) 0x80;
                            break;
                        case 0x10:
                            alarmPacket.tripleClick = true;
                            alarmPacket.tripleClickTag = bytes[i + 3];
                            alarmPacket.responseTripleClick = bytes[i + 2] == (byte) 0x80;
                            break;
                        case 0x04:
                            alarmPacket.shutDown = true;
                            alarmPacket.shutDownTag = bytes[i + 3];
                            alarmPacket.responseShutDown = bytes[i + 2] == (byte) 0x80;
                            break;
                        default:
                            alarmPacket = null;
                    }
                    break;
                case TYPE_ALARM:
                    if (dataLen != 3) {
                        alarmPacket = null;
                        break;
                    }
                    alarmPacket.isAlarm = true;
                    alarmPacket.led = bytes[i + 1];
                    alarmPacket.vibrate = bytes[i + 2];
                    alarmPacket.alarmTag = bytes[i + 3];
                    break;
                case TYPE_FAULT:
                    if (dataLen != 3) {
                        alarmPacket = null;
                        break;
                    }
                    alarmPacket.isFault = true;
                    // The two code bytes are padded with zeros to four bytes, so the result comes
                    // from just these bytes, in the positions createFault writes them.
                    byte[] buffer = new byte[]{bytes[i + 1], bytes[i + 2], 0, 0};
                    alarmPacket.faultCode = TypeUtil.LEBytes2Int(buffer);
                    alarmPacket.faultTag = bytes[i + 3];
                    break;
                case TYPE_CONFIRM:
                    if (dataLen != 1) {
                        alarmPacket = null;
                        break;
                    }
                    alarmPacket.isConfirm = true;
                    alarmPacket.confirmTag = bytes[i + 1];
                    break;
                default:
                    alarmPacket = null;
            }
            // Moves to the next record header; even with a data length of 0 the index advances by
            // one, so the loop ends. Trace with the 9-byte output of createClickAndAlarm: i=1
            // reads 0x13, a 3-byte notification with click code 0x01; i=5 reads 0x23, a 3-byte
            // alarm; i=9 ends the loop.
            i += dataLen + 1;
        }
        return alarmPacket;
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
     * <p>alarm packet creator</p>
     *
     * @return alarm result byte array
     */
    public static byte[] createAlarm(byte led, byte alarmTag) {
        // Header 0x52 gives 2*2+1 = 5 bytes. Record 0x23 is an alarm with 3 data bytes: led,
        // vibrate fixed at 0, and tag.
        byte[] bytes = new byte[5];
        bytes[0] = 0x52;
        bytes[1] = 0x23;
        bytes[2] = led;
        bytes[3] = 0x00;
        bytes[4] = alarmTag;
        return bytes;
    }

    /**
     * <p>click notification packet creator</p>
     *
     * @param clickTag tag of notification
     * @return click result byte array
     */
    public static byte[] createClickNotification(byte clickTag) {
        // Record 0x13 is a 3-byte notification with click code 0x01 and response marker 0x80,
        // which fromBytes reads back as a responded click.
        byte[] bytes = new byte[5];
        bytes[0] = 0x52;
        bytes[1] = 0x13;
        bytes[2] = 0x01;
        bytes[3] = (byte) 0x80;
        bytes[4] = clickTag;
        return bytes;
    }

    /**
     * <p>fault packet creator</p>
     *
     * @param faultCode code of fault
     * @param faultTag  tag of fault
     * @return fault packet byte array
     */
    public static byte[] createFault(int faultCode, byte faultTag) {
        byte[] head = {0x52, 0x33};
        // Only the low 16 bits of faultCode are sent, after the 0x33 fault record header.
        byte[] fc = TypeUtil.short2LEBytes((short) faultCode);
        byte[] tail = {faultTag};
        return TypeUtil.concatAll(head, fc, tail);
    }

    /**
     * <p>combined packet creator of click notification and alarm</p>
     *
     * @param clickTag the tag of click result note
     * @param led      the effect of led
     * @param vibrate  the effect of vibrate
     * @param alarmTag the tag of alarm result note
     * @return combined packet byte array
     */
    public static byte[] createClickAndAlarm(byte clickTag, byte led, byte vibrate, byte alarmTag) {
        byte[] click = {0x13, 0x01, (byte) 0x80, clickTag};
        byte[] alarm = {0x23, led, vibrate, alarmTag};
        // Header 0x54 gives 4*2+1 = 9 bytes: the header plus two 4-byte records.
        byte head = 0x54;
        return TypeUtil.concatAll(new byte[]{head}, click, alarm);
    }

    /**
     * <p>confirm packet creator</p>
     *
     * @return confirm packet byte array
     */
    public static byte[] createConfirm(byte confirmTag) {
        // Header 0x51 gives 1*2+1 = 3 bytes; record 0x41 is a confirm with one data byte.
        return new byte[]{0x51, 0x41, confirmTag};
    }
}
