package com.dream.base.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * RecyclerView holder that inflates its own row layout and calls bindView() to look up its views.
 */
public abstract class CommonHolder<T> extends RecyclerView.ViewHolder {

    private final Context context;

    public CommonHolder(Context context, ViewGroup root, int layoutRes) {
        super(LayoutInflater.from(context).inflate(layoutRes, root, false));
        this.context = context;
        bindView();
    }

    public Context getContext() {
        return context;
    }

    public abstract void bindView();

    public abstract void bindData(T data);
}
