/*
 * Lists Notice beans as rows of title, content and time. Its nested ViewHolder looks up the three
 * text views of item_notice once per row and owns the binding, including the conversion of the
 * time string into a date, and LeaveMessageAdapter reuses it for its own rows. getView makes a
 * holder only for a fresh view and reads it back from the tag otherwise.
 */
package com.hello.octopus.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.base.common.DateUtil;
import com.hello.octopus.R;
import com.hello.octopus.bean.Notice;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

/**
 * 系统通知列表: each row shows the notice's title, content and time.
 */
public class NoticeAdapter extends BaseAdapter {

    private Activity activity;
    private List<Notice> list;

    public NoticeAdapter(Activity activity, List<Notice> list) {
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
        if (view == null) {
            view = View.inflate(activity, R.layout.item_notice, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Notice notice = list.get(position);
        holder.bind(notice.getTitle(), notice.getContent(), notice.getCreateDate());
        return view;
    }

    /**
     * The views of one item_notice row, shared with LeaveMessageAdapter.
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;

        /**
         * The ids belong to item_notice; a layout that lacks any of them leaves that field null.
         */
        ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_notice_title);
            tv_content = (TextView) view.findViewById(R.id.tv_notice_content);
            tv_time = (TextView) view.findViewById(R.id.tv_notice_time);
        }

        /**
         * The time is epoch milliseconds as a string; anything else is shown as it came.
         */
        void bind(String title, String content, String time) {
            tv_title.setText(title);
            tv_content.setText(content);
            // shown starts as the raw value, and only a non-empty time is parsed, so an empty time
            // is set unchanged.
            String shown = time;
            if (!StringUtils.isEmpty(time)) {
                try {
                    // For example "1x", or a number too large for a long, makes parseLong throw,
                    // and the catch keeps the raw text. A numeric string is read as milliseconds
                    // and formatted to the minute.
                    shown = DateUtil.getDateByFormat(Long.parseLong(time), "yyyy-MM-dd HH:mm");
                } catch (NumberFormatException e) {
                    shown = time;
                }
            }
            tv_time.setText(shown);
        }
    }
}
