/*
 * Registers the device's push alias with JPush asynchronously, with a retry on timeout. Callers
 * pass an id to setMsgSetAlias, which posts it as a message to a shared static Handler. The
 * handler makes the actual setAliasAndTags call and adds a single test tag only when
 * AppConstants.isDev is set. Results arrive in mAliasCallback, which logs them. For code 6002, if
 * the network is connected, it re-posts the same alias to the handler after a minute, so the cycle
 * can repeat.
 */
package com.hello.octopus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hello.octopus.App;
import com.hello.octopus.constants.AppConstants;

import java.util.HashSet;
import java.util.Set;

public class JPushUtils {


    private static final int MSG_SET_ALIAS = 1001;   //设置别名
    /**
     * One set is shared by every request the handler processes, and it is cleared before each use
     * so an earlier tag never lingers into a later call.
     */
    private static final HashSet<String> tags = new HashSet<>();//测试环境下设置的标签

    /**
     * 检查网络
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 处理设置别名的消息
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    //别名设置
                    if (AppConstants.isDev) {
                        tags.clear();
                        tags.add("tag_yy_app_user_test");
                        JPushInterface.setAliasAndTags(App.getApplication(), (String) msg.obj, tags, mAliasCallback);
                    } else {
                        tags.clear();
                        JPushInterface.setAliasAndTags(App.getApplication(), (String) msg.obj, null, mAliasCallback);
                    }
                    break;
            }
        }
    };

    /**
     * 别名设置结果回调
     */
    private static TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    //网络可用时60秒后重试
                    if (isConnected(App.getApplication())) {
                        // The message carries the alias reported back by the callback, so the
                        // retry re-sends the same alias 60000 ms later, and each further 6002
                        // result schedules yet another attempt.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
            Log.d("JPush----", logs);
        }
    };

    /**
     * 设置别名
     */
    public static void setMsgSetAlias(String id) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, id));
        Log.d("CCCCCCC", "这是我的别名" + id);
    }
}
