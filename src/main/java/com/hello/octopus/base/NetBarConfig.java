package com.hello.octopus.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hello.octopus.App;
import com.hello.octopus.bean.User;
import com.hello.octopus.order.bean.SeatOrder;

/**
 * The app's persistent settings. The logged-in user and the current seat reservation are kept as
 * JSON; a null user means logged out.
 */
public class NetBarConfig {

    private static final String NAME = "netbar_config";
    private static final String KEY_USER = "user";
    private static final String KEY_RESEVER = "resever";

    private static SharedPreferences prefs() {
        return App.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static User getUser() {
        String json = getString(KEY_USER);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void setUser(User user) {
        putString(KEY_USER, user == null ? null : new Gson().toJson(user));
    }

    public static void clearUser() {
        setUser(null);
    }

    public static boolean isLogin() {
        return getUser() != null;
    }

    public static SeatOrder getResever() {
        String json = getString(KEY_RESEVER);
        return json == null ? null : new Gson().fromJson(json, SeatOrder.class);
    }

    public static void setResever(SeatOrder order) {
        putString(KEY_RESEVER, order == null ? null : new Gson().toJson(order));
    }
}
