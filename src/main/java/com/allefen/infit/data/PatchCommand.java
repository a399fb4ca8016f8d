/*
 * Byte commands for a Bluetooth patch device: fixed sequences for ECG data, print filters,
 * firmware probes, and a builder for the clock-set command. It also holds a 7×7 byte table filled
 * at class load, and two seven-value enums for LED color and function.
 */
package com.allefen.infit.data;

import com.allefen.infit.utils.TypeUtil;

public class PatchCommand {

    private static final byte[][] sCommand = new byte[7][7];

    static {
        // Fills row by row, so sCommand[i][j] = 7·i + j + 1. For example, [2][3] is 18 (0x12). The
        // largest value is 49 (0x31), so the byte never overflows.
        byte temp = 0x01;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                sCommand[i][j] = temp++;
            }
        }
    }

    public enum LED_COLOR {
        COLOR_RED(0),
        COLOR_GREEN(1),
        COLOR_BLUE(2),
        COLOR_YELLOW(3),
        COLOR_CYAN(4),
        COLOR_PURPLE(5),
        COLOR_WHITE(6);
        private int index;

        LED_COLOR(int i) {
            this.index = i;
        }
    }


    public enum LED_FUNCTION {
        FUNCTION_FLASH_QUICK(0),         //快速闪烁
        FUNCTION_FLASH_QUICK_VIBRATE(1), //快速闪烁震动
        FUNCTION_FLASH_SLOW(2),          //慢速闪烁
        FUNCTION_FLASH_SLOW_VIBRATE(3),  //慢速闪烁震动
        FUNCTION_BREATH_QUICK(4),        //亮灭渐变
        FUNCTION_BREATH_SLOW(5),         //长亮长灭渐变
        FUNCTION_LIGHT_ON(6);            //亮灯
        private int index;

        LED_FUNCTION(int i) {
            this.index = i;
        }
    }

    //心电数据
    //发送  21 11 02
    public static final byte[] COMMAND_ECG_DATA = {0x21, 0x11, 0x02};
    //打开打印所需 滤波器
    public static final byte[] COMMAND_OPEN_WAVEFILTER = {0x21, 0x31, 0x44};
    //关闭打印所需 滤波器
    public static final byte[] COMMAND_CLOSE_WAVEFILTER = {0x21, 0x31, 0x45};


    //补丁固件探测
    //补丁固件哪个版本                       //发送 22 22 01 00 00
    public static final byte[] COMMAND_PATCH_VERSION = {0x22, 0x22, 0x01, 0x00, 0x00};
    //测试补丁固件rtc，发送的RTC不同返回的RTC是否不同 //发送  22 22 05 00 00
    public static final byte[] COMMAND_PATCH_RTC = {0x22, 0x22, 0x05, 0x00, 0x00};
    //测试补丁固件rtc，发送的echo不同返回的echo是否不同//发送  22 22 FF 00 00
    public static final byte[] COMMAND_PATCH_ECHO = {0x22, 0x22, (byte) 0xFF, 0x00, 0x00};

    //实时时钟设置    ------发送  RTC设置  23 35 43 后面4个字节（小端序的秒数）
    public static byte[] getRetSetCommand() {
        // Adds 8 hours (28,800,000 ms) to UTC milliseconds before converting to seconds, so the
        // device gets UTC+8 wall-clock seconds. The (int) cast keeps the low 32 bits of that
        // count.
        long time = (System.currentTimeMillis() + 8 * 3600 * 1000) / 1000;
        byte[] fourByte = TypeUtil.int2LEBytes((int) time);
        // Three header bytes 23 35 43, then the four time bytes in the order int2LEBytes returns
        // them, for seven bytes in all.
        return new byte[]{0x23, 0x35, 0x43, fourByte[0], fourByte[1], fourByte[2], fourByte[3]};
    }
}
