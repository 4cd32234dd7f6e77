// IM SDK replacement (not available): the conversation list, built in code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.LocalStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Replacement of the IM SDK's conversation list (built in code, no resources): the current user's
 * conversations from io.rong.imlib.LocalStore, the most recent first, each with its name, the
 * latest message's summary and the unread count; a click opens the conversation through
 * RongIM.startConversation. It refreshes whenever the store changes while it is shown.
 */
public class ConversationListFragment extends Fragment implements LocalStore.Listener {

    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = conversations.get(position);
                RongIM.getInstance().startConversation(view.getContext(), c.getConversationType(), c.getTargetId(), titleOf(c));
            }
        });
        return root;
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
        if (adapter == null) {
            return;
        }
        conversations.clear();
        // Each refresh reads the whole list synchronously from the in-process store, whereas the
        // SDK's list fetches conversations through its IM client.
        conversations.addAll(LocalStore.getConversations());
        adapter.notifyDataSetChanged();
    }

    /** The user's or group's name, else the target id. */
    private static String titleOf(Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group g = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
            return g != null && g.getName() != null ? g.getName() : c.getTargetId();
        }
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
        return u != null && u.getName() != null ? u.getName() : c.getTargetId();
    }

    private static class Row {
        TextView title;
        TextView summary;
        TextView unread;
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            if (convertView == null) {
                Context context = parent.getContext();
                int pad = ConversationFragment.dp(context, 10);
                // Rows in this stub show only the title, the summary and the unread count, without
                // the portrait and latest-message time that rows in the SDK's conversation list
                // show.
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setPadding(pad, pad, pad, pad);
                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                row = new Row();
                row.title = new TextView(context);
                row.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.summary = new TextView(context);
                row.summary.setSingleLine(true);
                row.unread = new TextView(context);
                texts.addView(row.title);
                texts.addView(row.summary);
                layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                layout.addView(row.unread);
                layout.setTag(row);
                convertView = layout;
            } else {
                row = (Row) convertView.getTag();
            }
            Conversation c = conversations.get(position);
            row.title.setText(titleOf(c));
            String text = ConversationFragment.textOf(c.getLatestMessage(), true);
            if (c.getConversationType() == Conversation.ConversationType.GROUP && c.getSenderUserId() != null) {
                text = ConversationFragment.nameOf(c.getConversationType(), c.getTargetId(), c.getSenderUserId()) + ": " + text;
            }
            row.summary.setText(text);
            int n = c.getUnreadMessageCount();
            row.unread.setText(n > 99 ? "99+" : String.valueOf(n));
            row.unread.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
