/*
 * Command packets: fromBytes wraps incoming bytes with no checks, and the create methods return
 * fixed byte sequences for the collect, battery and info commands.
 */
package com.allefen.infit.protocol;

public class CommandPacket extends AbstractPacket {

  protected CommandPacket(byte[] ori) {
    super(ori);
  }

  public static CommandPacket fromBytes(byte[] ori) {
    return new CommandPacket(ori);
  }

  /**
   * 创建收集命令 0x21 0x11 0x91
   */
  public static byte[] createCollectCommand() {
    return new byte[]{0x21, 0x11, (byte) 0x91};
  }

  public static byte[] createBatteryCommand() {
    return new byte[]{0x22, 0x12, 0x01, (byte) 0x80, 0x00};
  }

  public static byte[] createInfoCommand() {
    return new byte[]{0x22, 0x12, (byte) 0xe1, 0x00, 0x00};
  }
}
