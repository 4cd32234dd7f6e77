package com.hello.octopus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /** The versionName of the installed app, or "" when it can't be read. */
    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
