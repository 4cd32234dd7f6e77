// IM SDK replacement (not available): conversation model.
package io.rong.imlib.model;

/**
 * Replacement of the IM SDK's conversation model: a snapshot of one conversation of the current
 * user (type, target id, latest message, unread count), made by io.rong.imlib.LocalStore.
 */
public class Conversation {

    /**
     * Conversation kinds; getName() is the path segment used in rong://<pkg>/conversation/<name>.
     */
    public enum ConversationType {
        PRIVATE("private"), GROUP("group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The type whose path name is name (case-insensitive), or null. */
        public static ConversationType fromName(String name) {
            for (ConversationType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private Message latest;
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, Message latest, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latest = latest;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latest == null ? null : latest.getContent();
    }

    public String getSenderUserId() {
        return latest == null ? null : latest.getSenderUserId();
    }

    public long getSentTime() {
        return latest == null ? 0 : latest.getSentTime();
    }
}
