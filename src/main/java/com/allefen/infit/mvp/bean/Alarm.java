/*
 * Singleton that stores the latest packet-loss rate and keeps a flag that changes only when the
 * rate crosses the threshold of 30; callers report through onPacketLoss and read the rate back
 * with getPacketLoss.
 */
package com.allefen.infit.mvp.bean;

public class Alarm {

    private static final float MAX_LOSS_RATE = 30;

    private static Alarm sAlarm = null;

    private boolean mIsLossRateBaddly = false;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized Alarm getInstance() {
        if (sAlarm == null) {
            sAlarm = new Alarm();
        }

        return sAlarm;
    }

    private float mLossRate;

    public float getPacketLoss(){
        return mLossRate;
    }

    public void onPacketLoss(float lossRate) {
        mLossRate = lossRate;
        compareLossRate(lossRate);
    }

    /**
     * The test is strictly greater than, so exactly 30 counts as normal; for example, 35 then 40
     * sets the flag once, and a later 30 clears it.
     */
    private void compareLossRate(float rate) {
        if (rate > MAX_LOSS_RATE) {
            if (!mIsLossRateBaddly) {
                mIsLossRateBaddly = true;
            } else {
                return;
            }
        } else {
            if (mIsLossRateBaddly) {
                mIsLossRateBaddly = false;
            } else {
                return;
            }
        }
    }
}
