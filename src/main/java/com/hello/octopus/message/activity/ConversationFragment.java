package com.hello.octopus.message.activity;

/**
 * The conversation screen put into ChatActivity and GroupChatActivity: the IM kit's conversation
 * fragment as it is.
 */
public class ConversationFragment extends io.rong.imkit.fragment.ConversationFragment {
}
