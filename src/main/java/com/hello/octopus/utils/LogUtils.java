/*
 * Static log wrappers under one tag that write only while the isLog switch is on and the message
 * is non-empty, so callers need no null checks.
 */
package com.hello.octopus.utils;

import android.util.Log;

/**
 * 在类内为了避免获取信息未经过判断为空的处理
 * 打印函数的调用在这里已经作了为空处理，所以在主程序中不需要做处理
 */

public class LogUtils {

    private static String TAG = "youyu";

    private static boolean isLog = false;//统一日志打印开关

    public static void d(String msg){
        if (!StringUtils.isEmpty(msg) && isLog){
            Log.d(TAG,msg);
        }
    }

    public static void i(String msg){
        if (!StringUtils.isEmpty(msg) && isLog){
            Log.d(TAG,msg);
        }
    }

    public static void e(String msg){
        if (!StringUtils.isEmpty(msg) && isLog){
            Log.e(TAG,msg);
        }
    }

}
