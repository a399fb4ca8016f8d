/*
 * Lazily created singleton that turns the stored user profile into heart-rate thresholds. init
 * sets the maximum to 220 minus age, then interpolates each level between the user's suggested
 * rate and that maximum. update() reruns init after the profile changes. getInstance is not
 * synchronized.
 */
package com.allefen.infit.data;

import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.TimeUtil;

public class HeartInfo {

    //建议心率
    float heartRate;
    //年龄
    float age;
    //最大心率
    float maxHeartRate;
    //除状态1之外的心率
    float other;
    //状态1的心率
    float status1;
    //状态2的心率
    float status2;
    //状态3的心率
    float status3;
    //状态4的心率
    float status4;
    private static HeartInfo sInstance;

    public static HeartInfo getInstance() {
        if (sInstance == null) {
            sInstance = new HeartInfo();
        }
        return sInstance;
    }

    private HeartInfo() {
        init();
    }

    public void update() {
        init();
    }

    /**
     * Gives heartRate + temp × (max − heartRate). For example, age 30 gives max 190; with a
     * suggested rate of 70, the factors 0.5/0.6/0.7/0.8/1 give 130/142/154/166/190.
     */
    private float getHeartRate(float temp) {
        //在建议心率与最大心率之间按比例取值
        return (maxHeartRate - heartRate) * temp + heartRate;
    }

    private void init() {
        // The returned user is dereferenced without a null check, so constructing or updating
        // needs user details to be available.
        ResUser user = DataManager.getUserDetail();
        age = TimeUtil.getAge(user.getBirthday());
        // Must be set before the getHeartRate calls below, which read maxHeartRate.
        maxHeartRate = 220 - age;
        heartRate = user.getHeart_rate();
        other = getHeartRate(0.5f);
        status1 = getHeartRate(0.6f);
        status2 = getHeartRate(0.7f);
        status3 = getHeartRate(0.8f);
        status4 = getHeartRate(1f);
    }


    public float getOther() {
        return other;
    }

    public float getStatus1() {
        return status1;
    }

    public float getStatus2() {
        return status2;
    }

    public float getStatus3() {
        return status3;
    }

    public float getStatus4() {
        return status4;
    }

}
