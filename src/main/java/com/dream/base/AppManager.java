package com.dream.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the running activities. BaseActivity and BaseFragmentActivity add themselves in
 * onCreate and remove themselves in onDestroy.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        List<Activity> all = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity on the stack except the given one (which may be null).
     */
    public void finishAllExceptActivity(Activity keep) {
        List<Activity> all = new ArrayList<Activity>(activityStack);
        for (Activity activity : all) {
            if (activity != keep) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Leaves the app by finishing every activity. The process itself is not killed.
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
