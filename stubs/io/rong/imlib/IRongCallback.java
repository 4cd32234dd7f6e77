// IM SDK replacement (not available): send callbacks.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Replacement of the IM SDK's send callbacks (the SDK is not available). The in-process store
 * calls onAttached when the message is stored, then onSuccess or onError.
 */
public interface IRongCallback {

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}
