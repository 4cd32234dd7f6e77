package com.hello.octopus.person.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters over a List: keeps the context and the list (the list itself, not a
 * copy, so callers change it and call notifyDataSetChanged). Subclasses write getView.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list;

    public CustomBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
