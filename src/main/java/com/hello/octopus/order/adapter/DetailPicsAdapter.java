/*
 * Shows a bar's banner pictures in a RecyclerView and opens a full-screen preview when one is
 * tapped. Each bind loads one picture by URL and gathers every banner URL in order. The preview
 * therefore gets the whole set plus the tapped index. An analytics event is logged on each tap.
 */
package com.hello.octopus.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hello.octopus.R;
import com.hello.octopus.order.bean.NetDetail;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DetailPicsAdapter extends RecyclerView.Adapter<DetailPicsAdapter.ViewHolder> {
    List<NetDetail.ResultBean.BannerListBean> banners;
    Activity activity;

    public DetailPicsAdapter(Activity activity, List<NetDetail.ResultBean.BannerListBean> banners) {
        this.activity = activity;
        this.banners = banners;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_detail_pics, null);
        ViewHolder mViewHolder = new ViewHolder(view);
        // The holder's imageView is filled here, once per inflated view, and reused on every bind.
        mViewHolder.imageView = (ImageView) view.findViewById(R.id.iv_pic);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The placeholder is shown first so a recycled view doesn't keep the previous picture
        // while the new one loads.
        holder.imageView.setImageResource(R.drawable.img_default);
        ImageLoaderHelper.displayImage(holder.imageView, banners.get(position).getPicUrl());
        // A fresh URL list is built on every bind, in banner order, so position indexes the tapped
        // picture within it. For example, tapping the third of five banners opens the preview at
        // index 2 of all five URLs.
        final ArrayList<String> images = new ArrayList<>();
        for (int i=0;i<banners.size();i++){
            NetDetail.ResultBean.BannerListBean bean = banners.get(i);
            images.add(bean.getPicUrl());
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex",position);
                intent.putStringArrayListExtra("fileList",images);
                activity.startActivity(intent);


                // The event is logged after the preview is started, once per tap.
                MobclickAgent.onEvent(activity,"NETBARDETAIL_TOUCHBANNER");
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
