/*
 * Resamples a signal from one rate to another by straight-line interpolation between neighbouring
 * samples, in a double version and a short version that share the same index arithmetic. The
 * output length is the input length divided by pointNumToConvert and multiplied by newPointNum,
 * rounded. Each output point i maps back to source position i / scale.
 */
package com.allefen.infit.mvp.main.common.printer;

public class LinearInterpolation {

    /**
     * double ===> double
     */
    public static double[] interpolate(int pointNumToConvert, int newPointNum, double[] ecg) {
        // Equal rates return the input array itself, so changes to the result also change the
        // caller's input.
        if (pointNumToConvert == newPointNum) {
            return ecg;
        }
        int len1 = ecg.length;
        // Example: 500 samples resampled from 250 to 100 gives 500 / 250 * 100 = 200 points. An
        // empty input gives length 0, so the loop never runs and an empty array is returned.
        int len2 = Math.round((float) len1 / pointNumToConvert * newPointNum);
        float scale = (float) len2 / len1;
        double[] output = new double[len2];
        for (int i = 0; i < len2; i++) {
            // With scale 200 / 500 = 0.4, i = 3 gives x = 7.5, so left is 7, right is 8, and y
            // lies halfway between ecg[7] and ecg[8].
            float x = i / scale;
            int left = (int) x; // 左侧点的x坐标
            int right = left + 1; // 右侧点的x坐标
            // Clamps right to the last sample; in the final interval right equals left, so y is
            // just ecg[left].
            if (right >= len1) {
                right = len1 - 1;
            }
            double lefty = ecg[left];
            double righty = ecg[right];
            double y = lefty + (righty - lefty) * (x - left);
            output[i] = y;
        }
        return output;
    }

    /**
     * short ===> short
     */
    public static short[] interpolateShort(int pointNumToConvert, int newPointNum, short[] ecg) {
        if (pointNumToConvert == newPointNum) {
            return ecg;
        }
        int len1 = ecg.length;
        int len2 = Math.round((float) len1 / pointNumToConvert * newPointNum);
        float scale = (float) len2 / len1;
        short[] output = new short[len2];
        for (int i = 0; i < len2; i++) {
            float x = i / scale;
            int left = (int) x; // 左侧点的x坐标
            int right = left + 1; // 右侧点的x坐标
            if (right >= len1) {
                right = len1 - 1;
            }
            short lefty = ecg[left];
            short righty = ecg[right];
            // The difference is computed as an int before widening, so short overflow cannot
            // occur; the cast below truncates toward zero, turning 2.7 into 2 and -2.7 into -2.
            double y = lefty + (double) (righty - lefty) * (x - left);
            output[i] = (short) y;
        }
        return output;
    }
}
