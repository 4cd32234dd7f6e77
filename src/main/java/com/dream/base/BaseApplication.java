package com.dream.base;

import android.app.Application;

/**
 * Base of the app's Application class; keeps the running instance for static access.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
