/*
 * Static helpers that read the device's current hour and minute from Calendar.
 */
package com.hello.octopus.utils;

import java.util.Calendar;

public class DateUtils {

    /**
     * Rounds the hour up from minute 45 on: 14:44 gives 14 and 14:45 gives 15, while 23:45 or
     * later gives 24, not 0.
     */
    public static int getServiceHour() {
        Calendar cal = Calendar.getInstance();
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int mi = cal.get(Calendar.MINUTE);
        if (mi >= 45) {
            h++;
        }
        return h;
    }

    /**
     * 获取当前时
     */
    public static int getCurrentHour() {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return h;
    }

    public static int getCurrentMinute() {
        int mi = Calendar.getInstance().get(Calendar.MINUTE);
        return mi;
    }

    // 测试
    public static void main(String[] args) {
        DateUtils.getCurrentHour();
    }
}
