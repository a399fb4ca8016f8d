/*
 * Formats a number by a DecimalFormat pattern with US symbols, so 3.14159 with 0.00 gives 3.14
 * with a dot on any device locale.
 */
package com.allefen.infit.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化
 */
public class NumberUtil {

    public static String format(double value, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
