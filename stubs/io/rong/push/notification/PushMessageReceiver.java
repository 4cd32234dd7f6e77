// Plain stand-in (push is a vendor service, not rebuilt): the IM push receiver base.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Plain stand-in for the IM SDK's push receiver (push is a vendor service that is not rebuilt):
 * turns the broadcasts ACTION_ARRIVED / ACTION_CLICKED (extra "targetId") into
 * the app's onNotificationMessageArrived / onNotificationMessageClicked. Nothing here posts
 * notifications; a test or the app may send these broadcasts.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("targetId"));
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }

    /** True when the app has shown the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** True when the app has handled the click itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
