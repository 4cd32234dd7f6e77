// Plain stand-in for the JPush SDK (not served; the push service is not rebuilt). The action and
// extra names are the strings JPush broadcasts carry. The alias last set is kept here; the
// callback always answers success. push() stands in for the push service delivering a
// notification to this phone: JPush's NOTIFICATION_RECEIVED broadcast to the app's receiver, and
// open() for the user tapping it (NOTIFICATION_OPENED).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** The alias last set (null before any call); read by tests. */
    public static String alias;

    private static Context context;
    /** The notifications delivered to this phone; a notification's id is its index + 1. */
    private static final List<Bundle> notifications = new ArrayList<Bundle>();

    public static void init(Context context) {
        JPushInterface.context = context.getApplicationContext();
        synchronized (notifications) {
            notifications.clear();
        }
    }

    /**
     * The push service sends a notification to alias: when alias is the one this phone set, the
     * app's receiver gets NOTIFICATION_RECEIVED (title, alert, extras JSON and the notification
     * id) on the main thread. Returns the id, or 0 when the notification is not for this phone.
     */
    public static int push(String alias, String title, String alert, String extras) {
        if (context == null || alias == null || !alias.equals(JPushInterface.alias)) {
            return 0;
        }
        Bundle b = new Bundle();
        b.putString(EXTRA_NOTIFICATION_TITLE, title);
        b.putString(EXTRA_ALERT, alert);
        b.putString(EXTRA_EXTRA, extras);
        synchronized (notifications) {
            notifications.add(b);
            b.putInt(EXTRA_NOTIFICATION_ID, notifications.size());
        }
        broadcast(ACTION_NOTIFICATION_RECEIVED, b);
        return b.getInt(EXTRA_NOTIFICATION_ID);
    }

    /** The user taps notification id: the app's receiver gets NOTIFICATION_OPENED with its extras. */
    public static void open(int id) {
        Bundle b;
        synchronized (notifications) {
            b = notifications.get(id - 1);
        }
        broadcast(ACTION_NOTIFICATION_OPENED, b);
    }

    private static void broadcast(String action, Bundle extras) {
        final Intent intent = new Intent(action).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtras(extras);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    /** As in JPush, a null alias leaves the alias unchanged. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
                                       TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
