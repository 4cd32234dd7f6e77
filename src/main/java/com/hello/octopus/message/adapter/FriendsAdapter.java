/*
 * Builds a sectioned friend list from one flat List<Friend> that mixes letter rows and friend
 * rows. Each entry's isIndex flag decides its view type, its layout and whether it can be tapped.
 * getView inflates one of two layouts per type, caches its views in a Holder tag, and shows a
 * friend row's divider depending on the type of the entry after it. Subclasses read the protected
 * activity and list directly.
 */
package com.hello.octopus.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

/**
 * 伙伴列表: letter rows (isIndex "1", the letter as name) and friend rows with head picture and
 * nickname. Letter rows are not clickable.
 */
public class FriendsAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<Friend> list;

    public FriendsAdapter(Activity activity, List<Friend> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 is a letter row and type 1 a friend row; ListView recycles views only within one
     * type, so a Holder built for item_sort never reaches a friend row.
     */
    @Override
    public int getItemViewType(int position) {
        return "1".equals(list.get(position).getIsIndex()) ? 0 : 1;
    }

    /**
     * Letter rows return false, so ListView draws no pressed state for them and sends them no item
     * clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        int type = getItemViewType(position);
        if (view == null) {
            holder = new Holder();
            if (type == 0) {
                view = View.inflate(activity, R.layout.item_sort, null);
                holder.indexTV = (TextView) view.findViewById(R.id.indexTV);
            } else {
                view = View.inflate(activity, R.layout.item_friend, null);
                holder.img_user_head = (RoundImageView) view.findViewById(R.id.img_user_head);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.view_line = view.findViewById(R.id.view_line);
            }
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        Friend friend = list.get(position);
        if (type == 0) {
            holder.indexTV.setText(friend.getName());
        } else {
            holder.tv_name.setText(friend.getNickName());
            ImageLoaderHelper.displayHeaderImage(activity, false, "", holder.img_user_head, friend.getHeadPic());
            // No divider under the last row or above a letter row.
            boolean line = position != list.size() - 1 && getItemViewType(position + 1) != 0;
            // The size check comes first, so the next type is never looked up past the end. With
            // rows [A, Ann, Bob, B, Ben], Ann shows a line, Bob hides it because letter B follows,
            // and Ben hides it because it is last.
            holder.view_line.setVisibility(line ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    class Holder {
        TextView indexTV;
        RoundImageView img_user_head;
        TextView tv_name;
        View view_line;
    }
}
