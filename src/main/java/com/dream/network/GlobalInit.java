/*
 * Shared HTTP log tag, debug switch and version values; only the tag is final.
 */
package com.dream.network;

public class GlobalInit {
    public static final String HTTP_TAG = "youyu";
    public static boolean APP_DEBUG = true;
    public static String VERSION_NAME = "1.0.0";
    public static int VERSION_CODE = 1;

}
