// Plain stand-in for Umeng's MobclickAgent (analytics): the real SDK uploads sessions and events
// to Umeng's servers, and there is no network here, so the calls the app makes do nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
