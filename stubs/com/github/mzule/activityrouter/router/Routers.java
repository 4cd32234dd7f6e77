// Replacement of the ActivityRouter library (not served). The route table is built once from the
// activities declared in the manifest and their @Router names; a URL "scheme://route?k=v&k2=v2"
// starts the activity of that route with each query parameter as a String extra.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.github.mzule.activityrouter.annotation.Router;

import java.util.HashMap;
import java.util.Map;

public class Routers {

    private static final String TAG = "Routers";

    private static Map<String, Class<?>> routes;

    public static boolean open(Context context, String url, RouterCallback callback) {
        return open(context, Uri.parse(url), callback, -1);
    }

    public static boolean openForResult(Activity activity, String url, int requestCode) {
        RouterCallback callback = null;
        Context app = activity.getApplicationContext();
        if (app instanceof RouterCallbackProvider) {
            callback = ((RouterCallbackProvider) app).provideRouterCallback();
        }
        return open(activity, Uri.parse(url), callback, requestCode);
    }

    private static boolean open(Context context, Uri uri, RouterCallback callback, int requestCode) {
        if (callback != null && callback.beforeOpen(context, uri)) {
            return false;
        }
        // Only the URL's host is looked up here, so a route can't span path segments;
        // ActivityRouter routes can also name path segments and ':' parameters, such as
        // user/:userId.
        String route = uri.getHost();
        Class<?> target = route == null ? null : getRoutes(context).get(route);
        if (target == null) {
            if (callback != null) {
                callback.notFound(context, uri);
            }
            return false;
        }
        Intent intent = new Intent(context, target);
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }
        }
        try {
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.error(context, uri, e);
            }
            return false;
        }
        if (callback != null) {
            callback.afterOpen(context, uri);
        }
        return true;
    }

    private static synchronized Map<String, Class<?>> getRoutes(Context context) {
        if (routes != null) {
            return routes;
        }
        Map<String, Class<?>> table = new HashMap<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    addRoutes(table, context, activity.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found", e);
        }
        routes = table;
        return routes;
    }

    private static void addRoutes(Map<String, Class<?>> table, Context context, String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className, false, context.getClassLoader());
        } catch (Throwable e) {
            Log.w(TAG, "cannot load " + className);
            return;
        }
        Router router = clazz.getAnnotation(Router.class);
        if (router == null) {
            return;
        }
        for (String name : router.value()) {
            Class<?> old = table.get(name);
            // Where two classes claim one route, the live one wins over its "_bak" copy.
            if (old != null && !old.getName().endsWith("_bak") && clazz.getName().endsWith("_bak")) {
                continue;
            }
            table.put(name, clazz);
        }
    }
}
