/*
 * Binds each Order to an item_particular row through a cached ViewHolder. The title is shown as
 * given, createDate becomes a date through formatTime, and the price is shown with 鱼豆 appended
 * when it is present.
 */
package com.hello.octopus.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.base.common.DateUtil;
import com.hello.octopus.R;
import com.hello.octopus.mine.bean.Order;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

/**
 * ListView adapter of the bill (account flow) rows: what, when and the signed amount in 鱼豆.
 * It keeps the caller's list, so changes show after notifyDataSetChanged.
 */
public class ParticularsAdapter extends BaseAdapter {

    Activity activity;
    List<Order> orders;

    public ParticularsAdapter(Activity activity, List<Order> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only for a fresh row; a reused row brings its holder back in the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_particular, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_particular_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_particular_time);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_particular_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Order order = orders.get(position);
        viewHolder.tv_title.setText(order.getTitle());
        viewHolder.tv_time.setText(formatTime(order.getCreateDate()));
        // An empty price leaves the text blank rather than showing 鱼豆 alone. For example "-20"
        // becomes "-20鱼豆", with the sign taken from the price string itself.
        viewHolder.tv_price.setText(StringUtils.isEmpty(order.getPrice()) ? "" : order.getPrice() + "鱼豆");
        return convertView;
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm"; anything else is shown as given.
     */
    private String formatTime(String millis) {
        // An empty time returns an empty string before any parsing.
        if (StringUtils.isEmpty(millis)) {
            return "";
        }
        try {
            // For example "abc", or a value beyond the range of a long, makes parseLong throw, so
            // the raw text is returned. A numeric string is read as milliseconds.
            return DateUtil.getDateByFormat(Long.parseLong(millis), "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * Holds the row's three text views and is stored in the row's tag.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_price;
    }
}
