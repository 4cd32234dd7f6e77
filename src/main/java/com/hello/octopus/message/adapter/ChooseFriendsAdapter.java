package com.hello.octopus.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.message.activity.CreateGroupActivity;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

/**
 * Friend picker of the new group: letter rows (isIndex "1") and friend rows with a checkbox.
 * Ticking a friend marks it (isCheck "1") and hands it to the screen's refreshAddGrid; unticking
 * clears the mark and calls refreshRemoveGrid with its userId.
 */
public class ChooseFriendsAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<Friend> list;

    public ChooseFriendsAdapter(Activity activity, List<Friend> list) {
        this.activity = activity;
        this.list = list;
    }

    /** A friend was ticked. */
    protected void onChoose(Friend friend) {
        ((CreateGroupActivity) activity).refreshAddGrid(friend);
    }

    /** A friend was unticked. */
    protected void onUnchoose(Friend friend) {
        ((CreateGroupActivity) activity).refreshRemoveGrid(friend.getUserId());
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return "1".equals(list.get(position).getIsIndex()) ? 0 : 1;
    }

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
                holder.cb_choose = (CheckBox) view.findViewById(R.id.cb_choose);
                holder.cb_choose.setVisibility(View.VISIBLE);
            }
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final Friend friend = list.get(position);
        if (type == 0) {
            holder.indexTV.setText(friend.getName());
            return view;
        }
        holder.tv_name.setText(friend.getNickName());
        ImageLoaderHelper.displayHeaderImage(activity, false, "", holder.img_user_head, friend.getHeadPic());
        boolean line = position != list.size() - 1 && getItemViewType(position + 1) != 0;
        holder.view_line.setVisibility(line ? View.VISIBLE : View.GONE);
        final CheckBox checkBox = holder.cb_choose;
        checkBox.setChecked("1".equals(friend.isCheck));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when the click arrives.
                if (checkBox.isChecked()) {
                    friend.isCheck = "1";
                    onChoose(friend);
                } else {
                    friend.isCheck = "0";
                    onUnchoose(friend);
                }
            }
        });
        return view;
    }

    class Holder {
        TextView indexTV;
        RoundImageView img_user_head;
        TextView tv_name;
        View view_line;
        CheckBox cb_choose;
    }
}
