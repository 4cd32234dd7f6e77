package com.hello.octopus.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.hello.octopus.base.NetBarConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String checks and conversions the screens share.
 */
public class StringUtils {

    /** Used until the server's mobile rule has been stored. */
    private static final String MOBILE_REGULAR = "^1[3-9]\\d{9}$";

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Checks a mobile number against the rule the server gave (NetBarConfig "mobile_regular"). */
    public static boolean isPhone(String mobile) {
        String regular = NetBarConfig.getString("mobile_regular");
        return !isEmpty(mobile) && Pattern.matches(isEmpty(regular) ? MOBILE_REGULAR : regular, mobile);
    }

    /** A pay password is six digits. */
    public static boolean isPayPassword(String password) {
        return password != null && password.matches("\\d{6}");
    }

    public static ArrayList<String> getList(String src, String separator) {
        ArrayList<String> list = new ArrayList<>();
        if (!isEmpty(src)) {
            for (String s : Arrays.asList(src.split(Pattern.quote(separator)))) {
                if (!isEmpty(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            return top == null || !top.getPackageName().equals(context.getPackageName());
        }
        return false;
    }
}
