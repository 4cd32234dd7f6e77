// Plain stand-in (push is a vendor service, not rebuilt): push payload.
package io.rong.push.notification;

/**
 * Replacement of the IM SDK's push notification payload: the conversation target id of a chat
 * notification.
 */
public class PushNotificationMessage {
    private String targetId;

    public PushNotificationMessage(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
