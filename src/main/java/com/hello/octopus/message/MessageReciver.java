package com.hello.octopus.message;

import android.annotation.SuppressLint;
import android.app.LauncherActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.hello.octopus.App;
import com.hello.octopus.R;
import com.hello.octopus.login.activity.SplashActivity;
import com.hello.octopus.utils.StringUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.lang.reflect.Field;

public class MessageReciver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        //消息接收
        Log.e("PushMessageReceiver", "-----------------接收聊天到推送消息");
        // The user info for the push's target id is looked up, but the method returns true
        // whatever the lookup finds.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(pushNotificationMessage.getTargetId());
        if (userInfo != null && StringUtils.isEmpty(userInfo.getName())) {
        }

        return true;
    }


    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        //消息点击
        Intent intent = new Intent();
        // The callback's context is not an activity, and starting an activity from such a context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri.Builder uriBuilder = Uri.parse("rong://" + App.getApplication().getPackageName()).buildUpon();
        uriBuilder.appendPath("conversationlist");
        Uri uri = uriBuilder.build();
        intent.setData(uri);
        context.startActivity(intent);
        return true;
    }

    @SuppressLint("NewApi")
    private void notifyPushMessage(Context context, String title, String objectName, String intentUri, String iconUrl) {

        // The manufacturer string is matched ignoring case to choose the reflective path; every
        // other device takes the plain branch.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            sendToXiaoMi(0, context, objectName, title, intentUri, iconUrl);
        } else {
            Intent intent = null;

            intent = new Intent(context, android.app.LauncherActivity.class);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // notification from this branch.
            PendingIntent pendingIntent = PendingIntent.getActivity(context
                    , 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            Notification myNotify = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker("YouYu")
                    .setContentTitle("YouYu")
                    .setContentText(objectName)
                    .setContentIntent(pendingIntent)
                    .build();


            // Auto-cancel removes the notification once it is tapped, and the sound default is
            // OR'ed in so existing defaults are kept.
            myNotify.flags |= Notification.FLAG_AUTO_CANCEL;

            myNotify.defaults |= Notification.DEFAULT_SOUND;

            // Math.round(10000) is always 10000, so each notification from this branch replaces
            // the previous one instead of stacking.
            notificationManager.notify((int) Math.round(10000), myNotify);
        }

    }

    /**
     * Sets a vendor-specific message count on the notification through reflection. If any
     * reflective step throws, a count broadcast is sent instead, and the
     * finally block still posts the notification.
     */
    private void sendToXiaoMi(int count, Context mContext, String message, String title, String intentUri, String iconUrl) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        try {

            Intent targetIntent = new Intent(mContext, SplashActivity.class);

            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(mContext);
            localBuilder.setContentTitle("YouYu");

            localBuilder.setTicker("YouYu");
            localBuilder.setAutoCancel(true);
            localBuilder.setSmallIcon(R.drawable.ic_launcher);
            localBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            localBuilder.setContentIntent(contentIntent);
            localBuilder.setContentText(message);
            notification = localBuilder.build();
            // MIUI 专有的角标计数，通过反射设置
            Class miuiNotificationClass = Class.forName("android.app.MiuiNotification");


            Object miuiNotification = miuiNotificationClass.newInstance();
            Field field = miuiNotification.getClass().getDeclaredField("messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, count);
            // getField finds only public fields, so a missing or non-public field throws into the
            // catch block.
            field = notification.getClass().getField("extraNotification");
            field.setAccessible(true);
            field.set(notification, miuiNotification);
        } catch (Exception e) {

            e.printStackTrace();
            Intent localIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            localIntent.putExtra("android.intent.extra.update_application_message_text", count);
            mContext.sendBroadcast(localIntent);

        } finally {
            // notification is null only if something threw before build() returned, and then
            // nothing is posted. Otherwise the lights default gets sound added, and the fixed id
            // 101010 makes each call replace the last.
            if (notification != null) {

                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                notification.defaults |= Notification.DEFAULT_SOUND;
                nm.notify(101010, notification);

            }

        }


    }


}
