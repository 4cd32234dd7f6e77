/*
 * Lists SysNotces rows with the same item_notice layout and NoticeAdapter.ViewHolder that the
 * system notice list uses. Both lists therefore bind title, content and time in the same way, time
 * formatting included.
 */
package com.hello.octopus.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hello.octopus.R;
import com.hello.octopus.message.bean.SysNotces;

import java.util.List;

/**
 * 通知消息列表: each row shows the message's title, content and time.
 */
public class LeaveMessageAdapter extends BaseAdapter {

    private Activity activity;
    private List<SysNotces> list;

    public LeaveMessageAdapter(Activity activity, List<SysNotces> list) {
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
        // The holder is NoticeAdapter's package-private nested class, which only code in this
        // package can reach.
        NoticeAdapter.ViewHolder holder;
        if (view == null) {
            view = View.inflate(activity, R.layout.item_notice, null);
            holder = new NoticeAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (NoticeAdapter.ViewHolder) view.getTag();
        }
        SysNotces notice = list.get(position);
        // createDate goes through bind's date formatting, so a non-numeric value falls back to the
        // raw text.
        holder.bind(notice.getTitle(), notice.getContent(), notice.getCreateDate());
        return view;
    }
}
