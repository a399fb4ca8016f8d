/*
 * Handshake packets: fromBytes accepts only 17-byte arrays whose first byte is 0x18, and
 * getKey2Sha returns the 16 bytes after it. createId builds the outgoing handshake from an 8-byte
 * id.
 */
package com.allefen.infit.protocol;

import com.allefen.infit.third_lib.fastble.data.packet.AbstractPacket;
import com.allefen.infit.utils.TypeUtil;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class HandshakePacket extends AbstractPacket {

  protected HandshakePacket(byte[] ori) {
    super(ori);
  }

  public static HandshakePacket fromBytes(byte[] ori) {
    if (ori.length != 17 || ori[0] != 0x18) {
      return null;
    }
    return new HandshakePacket(ori);
  }

  public byte[] getKey2Sha() {
    byte[] keySha1 = Arrays.copyOfRange(mBytes, 1, 17);
    return keySha1;
  }

  /**
   * 创建握手 headBlock 为 x18
   *
   * @param id 8位长度的id
   */
  public static byte[] createId(byte[] id) {
    if (id == null || id.length != 8) {
      throw new IllegalArgumentException("握手使用的id输入有误：" + Arrays.toString(id));
    }
    byte[] hShakePacket;
    byte[] idHash = id;
    try {
      // Normally 0x18 plus a 32-byte SHA-256 digest gives 33 bytes. If SHA-256 is unavailable the
      // raw id is used instead, giving 9 bytes.
      idHash = EncryptUtil.sha256(id);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    hShakePacket = TypeUtil.concat(new byte[]{0x18}, idHash);
    return hShakePacket;
  }
}
