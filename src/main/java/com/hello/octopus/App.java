/*
 * Starts the app's shared services when the process starts, and gives static access to the
 * application and to a lazily made OkHttp client. onCreate creates the database helper first. It
 * then sets up RongIM only in the main process, and the remaining SDKs in every process. The class
 * also supplies the router's callback, which sends unknown or failing routes to ErrorActivity.
 */
package com.hello.octopus;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bumptech.glide.request.target.ViewTarget;
import com.dream.base.BaseApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fm.openinstall.OpenInstall;
import com.github.mzule.activityrouter.router.RouterCallback;
import com.github.mzule.activityrouter.router.RouterCallbackProvider;
import com.hello.octopus.base.ErrorActivity;
import com.hello.octopus.db.DBHelper;
import com.hello.octopus.message.CustomizeMessageProvider;
import com.hello.octopus.message.MyConversationBehaviorListener;
import com.hello.octopus.utils.BaiduStatService;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import okhttp3.OkHttpClient;

/**
 * The application: sets up the database, the SDKs and the router's callback.
 */
public class App extends BaseApplication implements RouterCallbackProvider {

    /**
     * Holds the same object as BaseApplication's instance, typed as App; it stays null until
     * onCreate runs.
     */
    private static App instance;
    private static OkHttpClient client;

    static {
        // Glide keeps its request under a tag id of its own, so the app may tag views that Glide
        // loads (the comment rows' head pictures).
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // DBDao reads DBHelper's instance once, so it must exist before any DAO is used.
        DBHelper.createInstance();
        // A secondary process of the app has a name longer than the package name, so only the main
        // process registers RongIM with its message template and conversation listener.
        if (getPackageName().equals(getCurProcessName(this))) {
            RongIM.init(this);
            RongIM.registerMessageTemplate(new CustomizeMessageProvider());
            RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
        }
        // These calls run in every process of the app, not only the main one.
        JPushInterface.init(this);
        OpenInstall.init(this);
        Fresco.initialize(this);
        GalleryFinal.init(new CoreConfig.Builder(this, null, ThemeConfig.DEFAULT).build());
        BaiduStatService.init(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    /**
     * Created on first use and shared afterwards; synchronized so that two threads cannot each
     * create a client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Finds this process's entry by pid. If the list is unavailable or has no match, it falls back
     * to the package name, and onCreate then treats the process as the main one.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return context.getPackageName();
    }

    @Override
    public RouterCallback provideRouterCallback() {
        // Unknown routes and routes that raise an error both open ErrorActivity; afterOpen does
        // nothing.
        return new RouterCallback() {
            @Override
            public void notFound(Context context, Uri uri) {
                context.startActivity(new Intent(context, ErrorActivity.class));
            }

            @Override
            public boolean beforeOpen(Context context, Uri uri) {
                return false;
            }

            @Override
            public void afterOpen(Context context, Uri uri) {
            }

            @Override
            public void error(Context context, Uri uri, Throwable e) {
                context.startActivity(new Intent(context, ErrorActivity.class));
            }
        };
    }
}
