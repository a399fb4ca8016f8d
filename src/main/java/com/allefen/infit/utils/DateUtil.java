/*
 * Date formatting and parsing in a fixed GMT+8 zone with the Chinese locale, whatever the device's
 * zone; every helper builds a fresh SimpleDateFormat because that class keeps mutable state.
 */
package com.allefen.infit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具，按北京时间
 */
public class DateUtil {

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format;
    }

    public static String getTime(String pattern) {
        return getTime(pattern, System.currentTimeMillis());
    }

    public static String getTime(String pattern, long time) {
        return format(pattern).format(time);
    }

    public static String coverFormat(String fromPattern, String toPattern, String value) throws ParseException {
        return format(toPattern).format(format(fromPattern).parse(value));
    }

    /**
     * @return 月份(1-12)
     */
    public static int getMoth(String pattern, String value) throws ParseException {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTime(format(pattern).parse(value));
        // Calendar months run 0-11, hence the +1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static String getMothLabel(int moth) {
        int now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.MONTH) + 1;
        // The current month gives 本月; any other month, e.g. 3, gives 3月.
        return moth == now ? "本月" : moth + "月";
    }

    /**
     * 秒数显示为 时:分:秒
     */
    public static String formatTime(long seconds) {
        // Hours do not wrap: 3725 gives 01:02:05 and 90000 gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
