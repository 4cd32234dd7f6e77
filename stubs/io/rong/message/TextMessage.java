// IM SDK replacement (not available): text message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Replacement of the IM SDK's text message: plain text typed in the conversation screen.
 */
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }
}
