// IM SDK replacement (not available): message content base class.
package io.rong.imlib.model;

/**
 * Replacement of the IM SDK's message content base class (the SDK is not available): the
 * payload of a Message. Subclasses (TextMessage, RichContentMessage, the app's own messages)
 * carry their own fields; the in-process store keeps them as objects, so nothing is encoded.
 */
public abstract class MessageContent {
}
