/*
 * A thin static wrapper over the Baidu mobile statistics StatService. init sets the app key and a
 * channel read from the manifest, and the other methods forward session and page lifecycle events.
 */
package com.hello.octopus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.mobstat.StatService;

public class BaiduStatService {

    private static final String AppKey = "YOUR_BAIDU_APP_KEY";

    public static void init(Context context) {
        StatService.setAppKey(AppKey);
        String channel = getChannel(context);
        // A null channel from getChannel is passed on unchanged.
        StatService.setAppChannel(context, channel, true);

        StatService.setDebugOn( false );
        StatService.setOn(context, 1);
    }

    public static void start(Context context) {
        StatService.start(context);
    }

    public static void onResume(Activity context) {
        StatService.onResume(context);
    }

    public static void onPause(Activity context) {
        StatService.onPause(context);
    }

    /**
     * These two-argument overloads mark the start and end of a named page rather than the activity
     * session, so callers pass the same className to both calls to delimit one page.
     */
    public static void onResume(Activity context, String className) {
        StatService.onPageStart(context, className);
    }

    public static void onPause(Activity context, String className) {
        StatService.onPageEnd(context, className);
    }

    /**
     * Returns the UMENG_CHANNEL value from the application's meta-data. It returns null when the
     * package manager, the meta-data or the key is missing, or when the lookup throws, in which
     * case the error is only logged.
     */
    private static String getChannel(Context context) {
        String msg = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // 渠道号写在 application 标签的 meta-data 中
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        msg = applicationInfo.metaData.getString("UMENG_CHANNEL");
                        LogUtils.d("getChannel: " + msg);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return msg;
    }

}
