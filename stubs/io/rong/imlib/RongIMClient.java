// IM SDK replacement (not available): connect and the nested callback types.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Replacement of the IM SDK's client (the SDK and its servers are not available): connects with
 * the token the app's backend issued ("tk-<userIdEn>"), keeps the current user and the receive
 * listener in io.rong.imlib.LocalStore, and holds the SDK's nested callback types.
 */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    public enum ErrorCode {
        /** Anything else. */
        UNKNOWN,
        /** An empty token, message or target id. */
        PARAMETER_ERROR,
        /** Not connected: connect first. */
        NOT_CONNECTED,
        /** The private target has put the sender on its blacklist. */
        REJECTED_BY_BLACKLIST,
        /** The sender is not a member of the group. */
        NOT_IN_GROUP
    }

    public abstract static class ConnectCallback {
        /** The token is not one the backend issues. */
        public abstract void onTokenIncorrect();

        /** Connected as userId. */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** An incoming message was stored; left is the number still to come (always 0 here). */
        boolean onReceived(Message message, int left);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Null or empty token: onError(PARAMETER_ERROR). A token not of the form "tk-<userId>":
     * onTokenIncorrect(). Otherwise the part after "tk-" becomes the current user and
     * onSuccess(userId) follows. The callback runs on the main thread, after this call returns.
     */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        if (token == null || token.trim().length() == 0) {
            LocalStore.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                }
            });
        } else if (!token.startsWith("tk-") || token.length() == 3) {
            LocalStore.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
        } else {
            final String userId = token.substring(3);
            LocalStore.setCurrentUserId(userId);
            LocalStore.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(userId);
                    }
                }
            });
        }
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        LocalStore.setOnReceiveMessageListener(listener);
    }

    /** The connected user's id, or null. */
    public String getCurrentUserId() {
        return LocalStore.getCurrentUserId();
    }

    public void disconnect() {
        LocalStore.setCurrentUserId(null);
    }

    public void logout() {
        LocalStore.setCurrentUserId(null);
    }
}
