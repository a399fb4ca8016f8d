/*
 * Routes an incoming byte array to the parser for its packet type, which subByte takes from byte 0
 * at 4..8. The result is null for null or empty input, for lengths outside 3 to 20, or for a
 * length that is neither 20 nor the length the header declares. It is also null for a type outside
 * 1 to 5, or when the chosen parser rejects the bytes.
 */
package com.allefen.infit.protocol;

public class PacketFactory {

  public static final byte TYPE_HANDSHAKE = 0x01;
  public static final byte TYPE_COMMAND = 0x02;
  public static final byte TYPE_COMMON_STATUS = 0x03;
  public static final byte TYPE_ECG = 0x04;
  public static final byte TYPE_ALARM = 0x05;

  //确认包
  public static final byte[] CONFIRM = {0x41, 0x00, 0x00};

  public static AbstractPacket fromByteArray(byte[] ori) {
    AbstractPacket packet = null;
    if (ori == null || ori.length == 0) {
      return packet;
    }
    // A header field n declares 2n+1 bytes. For example, n 8 means 17, the only length
    // HandshakePacket accepts.
    byte dataLength = (byte) (TypeUtil.subByte(ori[0], 0, 4) * 2 + 1);
    byte packetType = TypeUtil.subByte(ori[0], 4, 8);
    if (ori.length < 3|| ori.length > 20) return null;
    if (ori.length == 20 || dataLength == ori.length) {
      if (packetType > TYPE_ALARM || packetType < TYPE_HANDSHAKE) return null;
    } else {
      //不符合长度规定标准直接返回null
      return null;
    }
    switch (packetType) {
      case TYPE_HANDSHAKE:
        packet = HandshakePacket.fromBytes(ori);
        break;
      case TYPE_COMMAND:
        packet = CommandPacket.fromBytes(ori);
        break;
      case TYPE_COMMON_STATUS:
        packet = CommonStatusPacket.fromBytes(ori);
        break;
      case TYPE_ECG:
        packet = EcgPacket.fromBytes(ori);
        break;
      case TYPE_ALARM:
        packet = AlarmPacket.fromBytes(ori);
        break;
      default:
        break;
    }
    return packet;
  }
}
