/*
 * Binds each Invitaions entry to an item_recommend_record row through a cached ViewHolder. The
 * nickname is shown as given, createDate is cut to a day by formatTime, and the head picture is
 * loaded only when one is present. Its constructor takes the list before the activity, the reverse
 * of the other adapters here.
 */
package com.hello.octopus.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.base.common.DateUtil;
import com.hello.octopus.R;
import com.hello.octopus.mine.bean.Invitaions;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

/**
 * ListView adapter of the invitation records: the invited friend's head, nickname and sign-up time.
 */
public class RecommendRecordAdapter extends BaseAdapter {

    List<Invitaions> invitaions;
    Activity activity;

    public RecommendRecordAdapter(List<Invitaions> invitaions, Activity activity) {
        this.invitaions = invitaions;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return invitaions.size();
    }

    @Override
    public Object getItem(int position) {
        return invitaions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Fresh rows inflate and look up their views once; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_recommend_record, null);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_friend_head);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_friend_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_friend_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Invitaions item = invitaions.get(position);
        viewHolder.tv_name.setText(item.getNickName());
        viewHolder.tv_time.setText(formatTime(item.getCreateDate()));
        // An empty head picture clears the image rather than skipping it, so a recycled row does
        // not keep the previous friend's picture.
        if (!StringUtils.isEmpty(item.getHeadPic())) {
            ImageLoaderHelper.displayImage(viewHolder.iv_head, item.getHeadPic());
        } else {
            viewHolder.iv_head.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd"; anything else is shown as given.
     */
    private String formatTime(String millis) {
        // An empty creation time is shown as empty text.
        if (StringUtils.isEmpty(millis)) {
            return "";
        }
        try {
            // Only the day is kept, unlike the bill list's pattern, so two sign-ups on the same
            // day show the same text. Non-numeric input falls to the catch.
            return DateUtil.getDateByFormat(Long.parseLong(millis), "yyyy-MM-dd");
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * Holds the row's head picture and two text views and is stored in the row's tag.
     */
    class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_time;
    }
}
