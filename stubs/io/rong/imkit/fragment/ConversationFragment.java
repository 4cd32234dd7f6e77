// IM SDK replacement (not available): the conversation screen, built in code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.LocalStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/**
 * Replacement of the IM SDK's conversation screen (built in code, no resources): the messages of
 * one conversation from io.rong.imlib.LocalStore, each row the sender's name (the "portrait":
 * clicks go to the behaviour listener) over the registered provider's view for its content class,
 * or its text; a text box and a send button that sends a TextMessage. The conversation comes from
 * setUri, else the hosting activity's data: rong://<pkg>/conversation/<private|group>?targetId=..
 * It refreshes and marks the messages read whenever the store changes while it is shown.
 */
public class ConversationFragment extends Fragment implements LocalStore.Listener {

    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<Message>();
    private BaseAdapter adapter;
    private EditText input;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        if (uri == null && savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
        }
        if (uri == null && getActivity() != null) {
            uri = getActivity().getIntent().getData();
        }
        if (uri != null) {
            type = Conversation.ConversationType.fromName(uri.getLastPathSegment());
            targetId = uri.getQueryParameter("targetId");
        }

        // This layout is built in code without resources; the SDK's screen is inflated from its
        // own layouts, shows portrait images and has an input bar with emoji.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = messages.get(position);
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null && l.onMessageClick(view.getContext(), view, m)) {
                    return;
                }
                IContainerItemProvider.MessageProvider p = providerOf(m);
                if (p != null) {
                    p.onItemClick(contentView(view), position, m.getContent(), new UIMessage(m));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = messages.get(position);
                RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                if (l != null && l.onMessageLongClick(view.getContext(), view, m)) {
                    return true;
                }
                // Contents with no registered provider get no long-click menu here; the SDK's own
                // providers offer one, such as copy and delete for text.
                IContainerItemProvider.MessageProvider p = providerOf(m);
                if (p != null) {
                    p.onItemLongClick(contentView(view), position, m.getContent(), new UIMessage(m));
                }
                return true;
            }
        });
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalStore.addListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        LocalStore.removeListener(this);
        super.onPause();
    }

    @Override
    public void onChanged() {
        refresh();
    }

    private void refresh() {
        if (type == null || targetId == null || adapter == null) {
            return;
        }
        if (isResumed()) {
            LocalStore.markRead(type, targetId);
        }
        messages.clear();
        messages.addAll(LocalStore.getMessages(type, targetId));
        adapter.notifyDataSetChanged();
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (text.length() == 0 || type == null || targetId == null) {
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // A failure only shows a toast here; the SDK's screen marks the failed
                        // message in the list so it can be resent.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        input.setText("");
        refresh();
    }

    private static IContainerItemProvider.MessageProvider providerOf(Message m) {
        return m.getContent() == null ? null : RongIM.getMessageTemplate(m.getContent().getClass());
    }

    private static View contentView(View row) {
        Object tag = row.getTag();
        return tag instanceof Row ? ((Row) tag).content : row;
    }

    /** The text shown for a content no provider draws, and the list's default summary. */
    static String textOf(MessageContent content, boolean summary) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof RichContentMessage) {
            RichContentMessage r = (RichContentMessage) content;
            return summary ? r.getTitle() : r.getTitle() + "\n" + r.getContent();
        }
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider p = RongIM.getMessageTemplate(content.getClass());
        Spannable s = p == null ? null : p.getContentSummary(content);
        return s != null ? s.toString() : "[" + content.getClass().getSimpleName() + "]";
    }

    /** A sender's name: the group nickname, else the user's name, else the id. */
    static String nameOf(Conversation.ConversationType type, String targetId, String userId) {
        if (type == Conversation.ConversationType.GROUP) {
            GroupUserInfo g = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, userId);
            if (g != null && g.getNickname() != null && g.getNickname().length() > 0) {
                return g.getNickname();
            }
        }
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(userId);
        return u != null && u.getName() != null ? u.getName() : userId;
    }

    static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static class Row {
        View view;
        TextView name;
        View content;
        IContainerItemProvider.MessageProvider provider;
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Message m = messages.get(position);
            IContainerItemProvider.MessageProvider p = providerOf(m);
            Row row = convertView == null ? null : (Row) convertView.getTag();
            if (row == null || row.provider != p) {
                row = newRow(parent.getContext(), p);
            }
            ProviderTag tag = p == null ? null : p.getClass().getAnnotation(ProviderTag.class);
            LinearLayout layout = (LinearLayout) row.view;
            if (tag != null && tag.centerInHorizontal()) {
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                layout.setGravity(m.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
            }
            row.name.setVisibility(tag == null || tag.showPortrait() ? View.VISIBLE : View.GONE);
            row.name.setText(nameOf(type, targetId, m.getSenderUserId()));
            // The sender's name text takes the portrait clicks that the SDK's screen gets on the
            // avatar image.
            row.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    if (l != null) {
                        l.onUserPortraitClick(v.getContext(), type, userOf(m.getSenderUserId()));
                    }
                }
            });
            row.name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    return l != null && l.onUserPortraitLongClick(v.getContext(), type, userOf(m.getSenderUserId()));
                }
            });
            if (p != null) {
                p.bindView(row.content, position, m.getContent(), new UIMessage(m));
            } else {
                ((TextView) row.content).setText(textOf(m.getContent(), false));
            }
            return row.view;
        }

        private UserInfo userOf(String userId) {
            UserInfo u = RongUserInfoManager.getInstance().getUserInfo(userId);
            return u != null ? u : new UserInfo(userId, nameOf(type, targetId, userId), null);
        }

        private Row newRow(Context context, IContainerItemProvider.MessageProvider p) {
            Row row = new Row();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = dp(context, 8);
            layout.setPadding(pad, pad / 2, pad, pad / 2);
            row.name = new TextView(context);
            row.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            layout.addView(row.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout holder = new FrameLayout(context);
            if (p != null) {
                row.content = p.newView(context, holder);
            } else {
                TextView text = new TextView(context);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.content = text;
            }
            holder.addView(row.content);
            layout.addView(holder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.provider = p;
            row.view = layout;
            layout.setTag(row);
            return row;
        }
    }
}
