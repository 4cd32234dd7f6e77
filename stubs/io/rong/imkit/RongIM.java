// IM SDK replacement (the SDK and its servers are not available): the kit entry point.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.LocalStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Replacement of the IM SDK's kit entry point (the SDK and its servers are not available).
 * Connects with the backend's token, keeps the info providers and caches, the message providers
 * and the conversation behaviour listener, and sends, lists and removes messages through the
 * in-process io.rong.imlib.LocalStore. Conversations open through
 * rong://<pkg>/conversation/<private|group>?targetId=..&title=.. (the app's activities).
 */
public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    /** Clicks in the conversation screen; true means handled, false lets the default run. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Told the current user's unread count over the chosen conversation types whenever it changes. */
    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final List<IContainerItemProvider.MessageProvider> templates = new ArrayList<IContainerItemProvider.MessageProvider>();
    private static ConversationBehaviorListener behaviorListener;
    private static LocalStore.Listener unreadCountListener;

    /** Starts the kit: a new process starts with an empty store and no providers. */
    public static void init(Context context) {
        LocalStore.reset();
        RongUserInfoManager.getInstance().reset();
        synchronized (templates) {
            templates.clear();
        }
        behaviorListener = null;
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** See RongIMClient.connect: "tk-<userId>" connects as userId. */
    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfoProvider(provider, isCacheGroupUserInfo);
    }

    /** Adds a provider that draws the content class named by its @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        if (provider.getClass().getAnnotation(ProviderTag.class) == null) {
            throw new IllegalArgumentException("provider lacks @ProviderTag: " + provider.getClass());
        }
        synchronized (templates) {
            templates.add(provider);
        }
    }

    /** The registered provider for a content class, or null (then the screen shows text). */
    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> contentClass) {
        synchronized (templates) {
            for (int i = templates.size() - 1; i >= 0; i--) {
                IContainerItemProvider.MessageProvider p = templates.get(i);
                if (p.getClass().getAnnotation(ProviderTag.class).messageContent() == contentClass) {
                    return p;
                }
            }
        }
        return null;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    /** Sets (in place of an earlier one) the listener of the unread count over types. */
    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
                                                       final Conversation.ConversationType... types) {
        LocalStore.removeListener(unreadCountListener);
        unreadCountListener = new LocalStore.Listener() {
            @Override
            public void onChanged() {
                int count = 0;
                for (Conversation conversation : LocalStore.getConversations()) {
                    if (Arrays.asList(types).contains(conversation.getConversationType())) {
                        count += conversation.getUnreadMessageCount();
                    }
                }
                listener.onMessageIncreased(count);
            }
        };
        LocalStore.addListener(unreadCountListener);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        LocalStore.notifyChanged();
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
        LocalStore.notifyChanged();
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfo(groupUserInfo);
        LocalStore.notifyChanged();
    }

    public String getCurrentUserId() {
        return LocalStore.getCurrentUserId();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * Stores the message as sent by the current user (see LocalStore.send); the callback gets
     * onAttached then onSuccess, or onError (PARAMETER_ERROR, NOT_CONNECTED,
     * REJECTED_BY_BLACKLIST, NOT_IN_GROUP), on the main thread. The push texts are not used.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final RongIMClient.ErrorCode error;
        final boolean stored;
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || message.getTargetId() == null || message.getTargetId().length() == 0) {
            error = RongIMClient.ErrorCode.PARAMETER_ERROR;
            stored = false;
        } else {
            error = LocalStore.send(message);
            stored = error != RongIMClient.ErrorCode.NOT_CONNECTED;
        }
        if (callback == null) {
            return;
        }
        LocalStore.post(new Runnable() {
            @Override
            public void run() {
                if (stored) {
                    callback.onAttached(message);
                }
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            }
        });
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        removeConversation(type, targetId, null);
    }

    /** Removes the conversation and its messages; onSuccess(false) if there was none. */
    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   final RongIMClient.ResultCallback<Boolean> callback) {
        final boolean removed = LocalStore.removeConversation(type, targetId);
        if (callback != null) {
            LocalStore.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(removed);
                }
            });
        }
    }

    /** onSuccess with the conversation, or with null if the current user has none with targetId. */
    public void getConversation(Conversation.ConversationType type, String targetId,
                                final RongIMClient.ResultCallback<Conversation> callback) {
        final Conversation conversation = LocalStore.getConversation(type, targetId);
        LocalStore.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(conversation);
            }
        });
    }

    /** The current user's unread messages over all conversations. */
    public void getTotalUnreadCount(final RongIMClient.ResultCallback<Integer> callback) {
        final int count = LocalStore.getTotalUnreadCount();
        LocalStore.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(count);
            }
        });
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        report(LocalStore.setBlacklisted(userId, true), callback);
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        report(LocalStore.setBlacklisted(userId, false), callback);
    }

    private static void report(final RongIMClient.ErrorCode error, final RongIMClient.OperationCallback callback) {
        if (callback == null) {
            return;
        }
        LocalStore.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Opens rong://<pkg>/conversation/<private|group>?targetId=..&title=.. (the activity whose
     * intent-filter takes it).
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
