/*
 * Shows a List<Groups> as rows of group picture and name. Each row view inflates item_group_list
 * once and keeps its two views in a ViewHolder tag for reuse. The list is the caller's own, so
 * changes appear after notifyDataSetChanged.
 */
package com.hello.octopus.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.message.bean.Groups;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

/**
 * 我的群组列表: each row shows the group's picture and name.
 */
public class GroupListAdapter extends BaseAdapter {

    private Activity activity;
    private List<Groups> list;

    public GroupListAdapter(Activity activity, List<Groups> list) {
        this.activity = activity;
        this.list = list;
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
        ViewHolder holder;
        // A holder is made only for a fresh view; a recycled view brings back the holder set as
        // its tag.
        if (view == null) {
            view = View.inflate(activity, R.layout.item_group_list, null);
            holder = new ViewHolder();
            holder.img_group_head = (RoundImageView) view.findViewById(R.id.img_group_head);
            holder.tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Groups group = list.get(position);
        holder.tv_group_name.setText(group.getgName());
        // The picture is set on every bind, since a recycled row still shows the previous group's
        // image until it is replaced.
        ImageLoaderHelper.displayImage(holder.img_group_head, group.getgPic(), R.drawable.user_default);
        return view;
    }

    /**
     * Kept in the row's tag so that binding a reused row skips findViewById.
     */
    class ViewHolder {
        RoundImageView img_group_head;
        TextView tv_group_name;
    }
}
