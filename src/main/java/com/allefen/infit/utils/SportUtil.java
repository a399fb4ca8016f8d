/*
 * Estimates energy spent per second from heart rate and the user profile.
 */
package com.allefen.infit.utils;

import com.allefen.infit.mvp.bean.ResUser;

/**
 * 运动消耗
 */
public class SportUtil {

    /**
     * 一秒钟的能量消耗（千卡），由心率、体重、年龄和性别按 Keytel 公式估算；无心率时为0
     */
    public static double getCal(short heartRate) {
        ResUser user = DataManager.getUserDetail();
        if (heartRate <= 0 || user == null) {
            return 0;
        }
        int age = TimeUtil.getAge(user.getBirthday());
        double kJPerMinute = user.getGender() == 1
                ? -55.0969 + 0.6309 * heartRate + 0.1988 * user.getWeight() + 0.2017 * age
                : -20.4022 + 0.4472 * heartRate - 0.1263 * user.getWeight() + 0.074 * age;
        // The formula gives kJ per minute; negative values clamp to 0, /4.184 gives kcal and /60
        // gives per second. Gender 1, heart rate 120, 70 kg and age 30 give 40.58 kJ, about 0.162
        // kcal.
        return Math.max(kJPerMinute, 0) / 4.184 / 60;
    }
}
