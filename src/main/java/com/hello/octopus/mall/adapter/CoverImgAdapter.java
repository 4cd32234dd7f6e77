/*
 * Feeds a swipeable pager of cover photos, one ImageView page for each PhotoInfo. Each bound page
 * loads the photo path with ImageLoaderHelper and gets a click listener that records its position.
 * A tap opens PhotoPreviewActivity with that position and the full photo list, so the preview
 * starts on the tapped picture.
 */
package com.hello.octopus.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.adapter.ViewHolderRecyclingPagerAdapter;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.toolsfinal.DeviceUtils;

import com.hello.octopus.R;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;

import java.io.Serializable;
import java.util.List;

public class CoverImgAdapter extends ViewHolderRecyclingPagerAdapter<CoverImgAdapter.ImgViewHolder, PhotoInfo> {

    private List<PhotoInfo> mList;
    private Activity mActivity;
    private DisplayMetrics mDisplayMetrics;

    public CoverImgAdapter(Activity activity, List<PhotoInfo> list) {
        super(activity, list);
        mActivity = activity;
        mList = list;
        mDisplayMetrics = DeviceUtils.getScreenPix(mActivity);
    }

    /**
     * The layout is inflated without a parent, and its root must be an ImageView because
     * ImgViewHolder casts the view directly.
     */
    @Override
    public ImgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = getLayoutInflater().inflate(R.layout.layout_player_cover_item, null);
        ImgViewHolder viewHolder = new ImgViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ImgViewHolder holder, int position) {
        PhotoInfo photoInfo = getDatas().get(position);
        // A null PhotoInfo leaves the path empty, and the default drawable is passed to the
        // loader.
        String imgUrl = "";

        if(photoInfo != null) {
            imgUrl = photoInfo.getPhotoPath();
        }
        holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The listener keeps the position from bind time, so a tap opens the preview at the index
        // this page was bound for.
        holder.mImageView.setOnClickListener(new CoverImgAdapter.ImageOnClickListener(position));
        ImageLoaderHelper.displayImage(holder.mImageView, imgUrl, R.drawable.img_default);
    }

    /**
     * The list is cast to Serializable to go into the intent, so the list given to the constructor
     * must be a serializable list type such as ArrayList.
     */
    private void gotoImage(int position) {
        Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
        intent.putExtra("currentImageIndex", position);
        intent.putExtra("photo_list", (Serializable)mList);
        mActivity.startActivity(intent);
    }

    static class ImgViewHolder extends ViewHolderRecyclingPagerAdapter.ViewHolder {

        ImageView mImageView;
        public ImgViewHolder(View view) {
            super(view);
            mImageView = (ImageView)view;
        }
    }

    class ImageOnClickListener implements View.OnClickListener {

        private int mPosition;

        public ImageOnClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            gotoImage(mPosition);
        }
    }
}
