/*
 * Feeds a RecyclerView with one thumbnail cell per image URL in the list given to setData, plus
 * one trailing "add" cell. getItemViewType picks type 0 for positions inside the list and 1 for
 * the extra last position, and onCreateViewHolder inflates the matching layout. Only image cells
 * are bound to data. Clicks on an image's remove icon, or on the add cell, go through
 * RemoveOnClickListener to the host's ReportOnClickListener, if one is set. mList stays null until
 * setData is called, and the count and view-type methods both read its size.
 */
package com.hello.octopus.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hello.octopus.R;
import com.hello.octopus.utils.ImageLoaderHelper;

import java.util.List;

public class ReportImageAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<String> mList;
    private ReportOnClickListener mReportOnClickListener;

    public ReportImageAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference, so URLs the host adds or removes show up here once the
     * adapter is notified.
     */
    public void setData(List<String> list) {
        mList = list;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 builds an image cell and any other value builds the add cell, matching the
        // two values getItemViewType returns.
        return viewType == 0 ?  new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_report_image, parent, false))
                : new AddViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_report_addimage, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add cell has no per-position data. Image holders only occur for positions below the
        // list size, so get(position) stays in range.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bindView(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the URL count, for the trailing add cell; an empty list still shows a
        // single add cell.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int temp = mList.size();
        // Example: with 3 URLs, positions 0 to 2 are images and position 3 is the add cell.
        if (position < temp) {
            return 0;
        } else {
            return 1;
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView tvImage, tvRemove;

        public ImageViewHolder(View itemView) {
            super(itemView);
            tvImage = (ImageView) itemView.findViewById(R.id.iv_report_image);
            tvRemove = (ImageView) itemView.findViewById(R.id.iv_report_remove);
        }

        //设置holder数据
        public void bindView(String url) {
            tvRemove.setOnClickListener(new RemoveOnClickListener(0));
            // The URL is stored as the view's tag, which onClick reads to report which image to
            // remove. The tag is reset on every bind, so a recycled holder reports its current
            // URL.
            tvRemove.setTag(url);

            ImageLoaderHelper.displayImage200(tvImage,url);
        }
    }


    class AddViewHolder extends RecyclerView.ViewHolder {

        ImageView tvAdd;

        public AddViewHolder(View itemView) {
            super(itemView);
            tvAdd = (ImageView) itemView.findViewById(R.id.iv_add_img);
            // Set once at creation, because the add cell carries no per-item data.
            tvAdd.setOnClickListener(new RemoveOnClickListener(1));
        }
    }

    class RemoveOnClickListener implements View.OnClickListener {

        /**
         * 0 means remove, which reads the clicked view's tag; any other value means add.
         */
        private int mType;

        public RemoveOnClickListener(int type) {
            mType = type;
        }

        @Override
        public void onClick(View view) {
            if (null != mReportOnClickListener) {
                if (mType == 0) {
                    mReportOnClickListener.remove(view.getTag().toString());
                } else {
                    mReportOnClickListener.add();
                }

            }
        }
    }

    /**
     * Implemented by the host, which owns the URL list and decides how to add or remove images.
     */
    public interface ReportOnClickListener {
        void add();
        void remove(String imageUrl);
    }

    public void setReportOnClickListener(ReportOnClickListener li) {
        mReportOnClickListener = li;
    }


}
