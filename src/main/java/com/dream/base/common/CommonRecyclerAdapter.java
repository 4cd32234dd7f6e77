/*
 * Adapts a list owned by the subclass to a RecyclerView. Holders come from setViewHolder for each
 * view type, and each position binds the dataList element at that index. Subclasses change
 * dataList directly and have to notify the adapter themselves, because nothing here does so.
 */
package com.dream.base.common;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over dataList; each row's holder comes from setViewHolder and is bound
 * with bindData(dataList.get(position)).
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonHolder<T>> {

    protected List<T> dataList = new ArrayList<T>();

    public CommonRecyclerAdapter() {
    }

    public abstract CommonHolder<T> setViewHolder(ViewGroup parent, int viewType);

    @Override
    public CommonHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return setViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CommonHolder<T> holder, int position) {
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
