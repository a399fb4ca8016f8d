/*
 * Parsed packets share this base: init keeps the raw bytes, the length narrowed to a byte, and the
 * type that subByte takes from byte 0 at 4..8. init is public so that an existing instance can be
 * reloaded.
 */
package com.allefen.infit.protocol;

public abstract class AbstractPacket {

  protected byte mPacketType;
  protected byte[] mBytes;
  protected byte mTotalLength;

  protected AbstractPacket(byte[] ori) {
    init(ori);
  }

  public void init(byte[] ori) {
    mBytes = ori;
    mTotalLength = (byte) ori.length;
    mPacketType = TypeUtil.subByte(ori[0], 4, 8);
  }

  public byte getPacketType() {
    return mPacketType;
  }

  public byte[] getBytes() {
    return mBytes;
  }
}
