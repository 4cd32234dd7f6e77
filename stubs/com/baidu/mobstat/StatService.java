// Plain stand-in for Baidu Mobile Statistics' StatService: the real SDK uploads page and session
// statistics to Baidu's servers, and there is no network here, so the calls the app makes do
// nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setAppKey(String appKey) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setOn(Context context, int exceptionAnalysisFlag) {
    }

    public static void start(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
