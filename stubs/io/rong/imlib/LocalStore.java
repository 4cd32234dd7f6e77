// IM SDK replacement (no IM server here): the in-process message store.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Part of the IM SDK replacement (the SDK and its servers are not available): the in-process
 * message store. Per signed-in user it keeps the conversations (type + target id), each a list of
 * messages with sender, content, time and read flag, and the user's blacklist. A private message
 * sent by one user is also stored, unread, in the target user's conversations; incoming messages
 * from elsewhere (the backend, a test) come in through deliver(). Group members are set by the
 * app's backend (setGroupMembers, as a backend does through the IM server's group API); a group
 * message is stored, unread, in every other member's conversation with the group. Callbacks and
 * change listeners run on the main thread.
 */
public class LocalStore {

    /** Told (on the main thread) whenever messages, read flags or the current user change. */
    public interface Listener {
        void onChanged();
    }

    private static class Box {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<Message>();

        Box(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        int unread() {
            int n = 0;
            for (Message m : messages) {
                if (!m.isRead()) {
                    n++;
                }
            }
            return n;
        }

        Conversation snapshot() {
            Message last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            return new Conversation(type, targetId, last, unread());
        }
    }

    // owner user id -> conversation key -> box; the most recently active box is last
    private static final Map<String, LinkedHashMap<String, Box>> boxes = new HashMap<String, LinkedHashMap<String, Box>>();
    private static final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    // group id -> member user ids, as the backend last set them
    private static final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();
    private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private static String currentUserId;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static int nextMessageId = 1;
    private static boolean notifyPending;

    /** Forgets everything (a new process: the store lives in memory only). */
    public static synchronized void reset() {
        boxes.clear();
        blacklists.clear();
        groups.clear();
        listeners.clear();
        currentUserId = null;
        receiveListener = null;
        notifyPending = false;
    }

    public static synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public static void setCurrentUserId(String userId) {
        synchronized (LocalStore.class) {
            currentUserId = userId;
        }
        notifyChanged();
    }

    public static synchronized void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Runs r on the main thread, after the current call returns. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Tells the listeners, once, on the main thread, that something changed. */
    public static void notifyChanged() {
        synchronized (LocalStore.class) {
            if (notifyPending) {
                return;
            }
            notifyPending = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocalStore.class) {
                    notifyPending = false;
                }
                for (Listener l : listeners) {
                    l.onChanged();
                }
            }
        });
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    /** The owner's box of a conversation, made if missing and moved to the most recent place. */
    private static Box box(String owner, Conversation.ConversationType type, String targetId) {
        LinkedHashMap<String, Box> map = boxes.get(owner);
        if (map == null) {
            map = new LinkedHashMap<String, Box>();
            boxes.put(owner, map);
        }
        String k = key(type, targetId);
        Box b = map.remove(k);
        if (b == null) {
            b = new Box(type, targetId);
        }
        map.put(k, b);
        return b;
    }

    private static Box find(String owner, Conversation.ConversationType type, String targetId) {
        LinkedHashMap<String, Box> map = owner == null ? null : boxes.get(owner);
        return map == null ? null : map.get(key(type, targetId));
    }

    private static Message add(String owner, Conversation.ConversationType type, String targetId, String sender,
                               Message.MessageDirection direction, MessageContent content, Message into) {
        Message m = into != null ? into : Message.obtain(targetId, type, content);
        m.setTargetId(targetId);
        m.setSenderUserId(sender);
        m.setMessageDirection(direction);
        m.setSentTime(System.currentTimeMillis());
        m.setRead(direction == Message.MessageDirection.SEND);
        m.setMessageId(nextMessageId++);
        box(owner, type, targetId).messages.add(m);
        return m;
    }

    /** The current user's messages of one conversation, oldest first. */
    public static synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        Box b = find(currentUserId, type, targetId);
        return b == null ? new ArrayList<Message>() : new ArrayList<Message>(b.messages);
    }

    /** The current user's conversations, the most recently active first. */
    public static synchronized List<Conversation> getConversations() {
        List<Conversation> list = new ArrayList<Conversation>();
        LinkedHashMap<String, Box> map = currentUserId == null ? null : boxes.get(currentUserId);
        if (map != null) {
            for (Box b : map.values()) {
                list.add(0, b.snapshot());
            }
        }
        return list;
    }

    /** One conversation of the current user, or null if it has none. */
    public static synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        Box b = find(currentUserId, type, targetId);
        return b == null ? null : b.snapshot();
    }

    public static synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Box b = find(currentUserId, type, targetId);
        return b == null ? 0 : b.unread();
    }

    public static synchronized int getTotalUnreadCount() {
        int n = 0;
        LinkedHashMap<String, Box> map = currentUserId == null ? null : boxes.get(currentUserId);
        if (map != null) {
            for (Box b : map.values()) {
                n += b.unread();
            }
        }
        return n;
    }

    /** Marks the current user's messages of one conversation read. */
    public static void markRead(Conversation.ConversationType type, String targetId) {
        boolean changed = false;
        synchronized (LocalStore.class) {
            Box b = find(currentUserId, type, targetId);
            if (b != null) {
                for (Message m : b.messages) {
                    if (!m.isRead()) {
                        m.setRead(true);
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            notifyChanged();
        }
    }

    /** Removes one conversation (with its messages) of the current user; false if there was none. */
    public static boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed;
        synchronized (LocalStore.class) {
            LinkedHashMap<String, Box> map = currentUserId == null ? null : boxes.get(currentUserId);
            removed = map != null && map.remove(key(type, targetId)) != null;
        }
        if (removed) {
            notifyChanged();
        }
        return removed;
    }

    /** Sets the member user ids of a group; none dissolves it (nobody can send to it any more). */
    public static synchronized void setGroupMembers(String groupId, Collection<String> members) {
        groups.put(groupId, members == null ? new HashSet<String>() : new HashSet<String>(members));
    }

    /** The members of a group, empty when the backend has not set it or has dissolved it. */
    public static synchronized Set<String> getGroupMembers(String groupId) {
        Set<String> members = groups.get(groupId);
        return members == null ? new HashSet<String>() : new HashSet<String>(members);
    }

    /**
     * Stores message as sent by the current user. A private message is also stored, unread, in
     * the target user's conversation with the sender, unless the target has blacklisted the
     * sender. A group message is stored in every other member's conversation with the group, or
     * fails with NOT_IN_GROUP when the backend knows the group and the sender is not a member.
     * Returns null on success, else the error.
     */
    public static RongIMClient.ErrorCode send(Message message) {
        RongIMClient.ErrorCode error = null;
        synchronized (LocalStore.class) {
            if (currentUserId == null) {
                return RongIMClient.ErrorCode.NOT_CONNECTED;
            }
            String target = message.getTargetId();
            add(currentUserId, message.getConversationType(), target, currentUserId,
                    Message.MessageDirection.SEND, message.getContent(), message);
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE
                    && !target.equals(currentUserId)) {
                Set<String> black = blacklists.get(target);
                if (black != null && black.contains(currentUserId)) {
                    error = RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST;
                } else {
                    Message copy = add(target, Conversation.ConversationType.PRIVATE, currentUserId, currentUserId,
                            Message.MessageDirection.RECEIVE, message.getContent(), null);
                    copy.setExtra(message.getExtra());
                }
            }
            Set<String> members = groups.get(target);
            if (message.getConversationType() == Conversation.ConversationType.GROUP && members != null) {
                if (!members.contains(currentUserId)) {
                    error = RongIMClient.ErrorCode.NOT_IN_GROUP;
                } else {
                    for (String member : members) {
                        if (!member.equals(currentUserId)) {
                            Message copy = add(member, Conversation.ConversationType.GROUP, target, currentUserId,
                                    Message.MessageDirection.RECEIVE, message.getContent(), null);
                            copy.setExtra(message.getExtra());
                        }
                    }
                }
            }
        }
        notifyChanged();
        return error;
    }

    /**
     * Delivers an incoming message to the current user, as the other side (another user, the
     * backend or a test) would: stored unread in conversation (type, targetId) as sent by
     * senderUserId, then the receive listener and the change listeners are told. For PRIVATE the
     * targetId is the sender. Returns the stored message, or null when nobody is connected or
     * the sender of a private message is on the current user's blacklist.
     */
    public static Message deliver(Conversation.ConversationType type, String targetId, String senderUserId,
                                  MessageContent content) {
        final Message m;
        final RongIMClient.OnReceiveMessageListener listener;
        synchronized (LocalStore.class) {
            if (currentUserId == null) {
                return null;
            }
            Set<String> black = blacklists.get(currentUserId);
            if (type == Conversation.ConversationType.PRIVATE && black != null && black.contains(senderUserId)) {
                return null;
            }
            m = add(currentUserId, type, targetId, senderUserId, Message.MessageDirection.RECEIVE, content, null);
            listener = receiveListener;
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceived(m, 0);
                }
            });
        }
        notifyChanged();
        return m;
    }

    /** Adds userId to (or, with add false, removes it from) the current user's blacklist. */
    public static synchronized RongIMClient.ErrorCode setBlacklisted(String userId, boolean add) {
        if (currentUserId == null) {
            return RongIMClient.ErrorCode.NOT_CONNECTED;
        }
        if (userId == null || userId.length() == 0) {
            return RongIMClient.ErrorCode.PARAMETER_ERROR;
        }
        Set<String> black = blacklists.get(currentUserId);
        if (black == null) {
            black = new HashSet<String>();
            blacklists.put(currentUserId, black);
        }
        if (add) {
            black.add(userId);
        } else {
            black.remove(userId);
        }
        return null;
    }
}
