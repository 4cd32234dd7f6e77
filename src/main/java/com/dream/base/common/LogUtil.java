/*
 * Thin wrappers over android.util.Log. d uses the fixed tag, and String.valueOf turns a null
 * message into "null".
 */
package com.dream.base.common;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "dream";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
