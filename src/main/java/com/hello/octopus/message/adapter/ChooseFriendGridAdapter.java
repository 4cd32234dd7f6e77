/*
 * Shows a grid of round head pictures, one cell per Friend in list order, and reuses a recycled
 * cell when the grid passes one in. It keeps the caller's list rather than a copy, so friends
 * added to or removed from that list appear after notifyDataSetChanged.
 */
package com.hello.octopus.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hello.octopus.R;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

/**
 * The strip of chosen friends on the new-group screen: one head picture per friend.
 */
public class ChooseFriendGridAdapter extends BaseAdapter {

    private Activity activity;
    private List<Friend> list;

    public ChooseFriendGridAdapter(Activity activity, List<Friend> list) {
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
        // Inflation happens only for a fresh cell; a recycled cell already holds the layout, so
        // only its picture changes.
        if (view == null) {
            view = View.inflate(activity, R.layout.item_choose_friend_grid, null);
        }
        RoundImageView head = (RoundImageView) view.findViewById(R.id.img_user_head);
        // The head picture is set on every bind, since a reused cell still shows the friend it
        // last held until it is replaced.
        ImageLoaderHelper.displayHeaderImage(activity, false, "", head, list.get(position).getHeadPic());
        return view;
    }
}
