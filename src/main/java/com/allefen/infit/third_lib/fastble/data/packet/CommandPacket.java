/*
 * Wraps command packets without parsing them and builds fixed outgoing command arrays. The low
 * field n of each header byte matches PacketFactory's length rule n*2+1.
 */
package com.allefen.infit.third_lib.fastble.data.packet;

/********* command request **********/
public class CommandPacket extends AbstractPacket {
    protected CommandPacket(byte[] bytes) {
        super(bytes);
    }

    public static CommandPacket fromBytes(byte[] bytes) {
        return new CommandPacket(bytes);
    }

    public static byte[] createCollectCommand() {
        // Header 0x21 gives 1*2+1 = 3 bytes.
        byte[] bytes = new byte[3];
        bytes[0] = 0x21;
        bytes[1] = 0x11;
        bytes[2] = (byte) 0x91;
        return bytes;
    }

    public static byte[] createBatteryCommand() {
        // Header 0x22 gives 2*2+1 = 5 bytes. This command and the info command share record byte
        // 0x12 and differ from the next byte on.
        byte[] bytes = new byte[5];
        bytes[0] = 0x22;
        bytes[1] = 0x12;
        bytes[2] = 0x01;
        bytes[3] = (byte) 0x80;
        bytes[4] = 0;
        return bytes;
    }

    public static byte[] createInfoCommand() {
        byte[] bytes = new byte[5];
        bytes[0] = 0x22;
        bytes[1] = 0x12;
        bytes[2] = (byte) 0xe1;
        bytes[3] = 0;
        bytes[4] = 0;
        return bytes;
    }
}
