/*
 * Fills a BaseAdapter list with a user's past seat orders, one row per SeatOrder, from a list held
 * by reference. getView inflates a row once and caches its views in a ViewHolder tag. It then sets
 * the bar name and address, a start-time or arrival-deadline line, a state icon, the reserved
 * duration with its price, and a nested GridView of seats.
 */
package com.hello.octopus.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.mine.bean.SeatOrder;
import com.hello.octopus.mine.fragment.CurrentBookFragment;
import com.hello.octopus.order.adapter.OrderSeatsAdapter;
import com.hello.octopus.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HisToryOrderAdapter extends BaseAdapter {

    Activity          activity;
    /**
     * The adapter holds this list by reference, so changes show only after the owner calls
     * notifyDataSetChanged.
     */
    List<SeatOrder>   seats;
    /**
     * Holds only the seat adapter made by the latest getView call.
     */
    OrderSeatsAdapter orderSeatsAdapter;

    public HisToryOrderAdapter(Activity activity, List<SeatOrder> seats) {
        this.activity = activity;
        this.seats = seats;
    }

    @Override
    public int getCount() {
        return seats.size();
    }

    @Override
    public Object getItem(int i) {
        return seats.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids, so an id stays with a position rather than with an order when
        // the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means no recycled row is available, so the layout is inflated and its views
        // are cached in the tag. Recycled rows reuse that cache.
        if (view == null) {
            view = View.inflate(activity, R.layout.item_history_order, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_net_name = (TextView) view.findViewById(R.id.tv_net_name);
            viewHolder.tv_net_loc = (TextView) view.findViewById(R.id.tv_net_loc);
            viewHolder.tv_left_time = (TextView) view.findViewById(R.id.tv_left_time);
            viewHolder.tv_up_time = (TextView) view.findViewById(R.id.tv_uptime);
            viewHolder.gridView = (GridView) view.findViewById(R.id.gv_seats);
            viewHolder.iv_status = (ImageView) view.findViewById(R.id.image_status);
            view.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_net_name.setText(seats.get(position).getBarName());
        viewHolder.tv_net_loc.setText(seats.get(position).getBarAddress());
        // State "2" shows the recorded machine time; every other state tells the user the deadline
        // for arriving. getSoState must be non-null here.
        if (seats.get(position).getSoState().equals("2")) {
            viewHolder.tv_up_time.setText("上机时间：" + CurrentBookFragment.getStrTime(seats.get(position).getSoMachineTime()));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            // The retain end date is a string of epoch milliseconds, and a non-numeric value makes
            // Long.valueOf throw. It is formatted in the device's default time zone.
            long endTime = Long.valueOf(seats.get(position).getSoRetainEndDate());
            String timeString = sdf.format(new Date(endTime));
            viewHolder.tv_up_time.setText("上机时间：请于" + timeString+"之前到达网吧解锁上机");
        }
        // An empty or unknown state hides the icon.
        if (!StringUtils.isEmpty(seats.get(position).getSoState())) {
            viewHolder.iv_status.setVisibility(View.VISIBLE);
            // States -2, 1, 2 and -3 each map to their own drawable.
            if (seats.get(position).getSoState().equals("-2")) {
                viewHolder.iv_status.setImageResource(R.drawable.order_cancled);
            } else if (seats.get(position).getSoState().equals("1")) {
                viewHolder.iv_status.setImageResource(R.drawable.order_reserved);
            } else if (seats.get(position).getSoState().equals("2")) {
                viewHolder.iv_status.setImageResource(R.drawable.order_up);
            } else if (seats.get(position).getSoState().equals("-3")) {
                viewHolder.iv_status.setImageResource(R.drawable.order_outtime);
            } else {
                viewHolder.iv_status.setVisibility(View.GONE);
            }
        } else {
            viewHolder.iv_status.setVisibility(View.GONE);
        }


        // Exactly "30" is shown in minutes. Any other value is converted to hours rounded to one
        // decimal: 90 gives 1.5, and 100 gives 1.666…, which rounds through 16.67 to 17 and shows
        // as 1.7. getSoMinutes must be a non-null integer string.
        if (seats.get(position).getSoMinutes().equals("30")) {
            viewHolder.tv_left_time.setText("预留时间：" + seats.get(position).getSoMinutes() + "分钟   " + seats.get(position).getSoPrice() + "鱼豆");
        } else {
            int time = Integer.parseInt(seats.get(position).getSoMinutes());
            float result = time / (float) 60;
            double hour = Math.round(result * 10) / 10.0;
            viewHolder.tv_left_time.setText("预留时间：" + hour + "小时   " + seats.get(position).getSoPrice() + "鱼豆");
        }

        // A new seat adapter is built on every bind from this order's seat JSON, so a recycled row
        // never shows another order's seats.
        orderSeatsAdapter = new OrderSeatsAdapter(activity, StringUtils.getJson(seats.get(position).getSoSeatJson()));
        viewHolder.gridView.setAdapter(orderSeatsAdapter);
        return view;
    }

    class ViewHolder {
        TextView  tv_net_name;
        TextView  tv_net_loc;
        TextView  tv_up_time;
        TextView  tv_left_time;
        ImageView iv_status;
        GridView  gridView;
    }
}
