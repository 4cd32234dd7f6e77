// Plain stand-in (push is a vendor service, not rebuilt): push payload.
package io.rong.push.notification;

/**
 * Replacement of the IM SDK's push notification payload: the conversation target id and the text
 * of a chat notification.
 */
public class PushNotificationMessage {
    private String targetId;
    private String pushContent;

    public PushNotificationMessage(String targetId, String pushContent) {
        this.targetId = targetId;
        this.pushContent = pushContent;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPushContent() {
        return pushContent;
    }
}
