/*
 * Feeds a seat list to an AdapterView: each cell is an item_order_seat view whose tv_seat_no text
 * is that seat's number, and recycled cells are reused.
 */
package com.hello.octopus.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.octopus.R;
import com.htrdit.seattable.SeatTableModel;

import java.util.List;

/**
 * GridView adapter over the seats of an order: one cell per seat showing its seat number.
 */
public class OrderSeatsAdapter extends BaseAdapter {
    Context context;
    List<SeatTableModel.ResultBean.SeatsBean> seats;

    public OrderSeatsAdapter(Context context, List<SeatTableModel.ResultBean.SeatsBean> seats) {
        this.context = context;
        this.seats = seats;
    }

    @Override
    public int getCount() {
        // A null list gives no cells instead of failing.
        return seats == null ? 0 : seats.size();
    }

    @Override
    public Object getItem(int i) {
        return seats.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a null convertView is inflated; a recycled cell still shows its old seat, so the
        // text must be set on every call.
        if (view == null) {
            view = View.inflate(context, R.layout.item_order_seat, null);
        }
        TextView tv_seat = (TextView) view.findViewById(R.id.tv_seat_no);
        tv_seat.setText(seats.get(i).getSeatNo());
        return view;
    }
}
