/*
 * Shows a list of cover images in a pager together with a "current/total" counter. The constructor
 * registers the helper as the pager's page-change listener. setImgUrl turns each image's file path
 * into a PhotoInfo whose id is its index, installs a fresh adapter and jumps to currentImageIndex.
 * The counter text is refreshed from onPageScrolled, using the size that setImgUrl stored.
 */
package com.hello.octopus.mall;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFViewPager;

import com.hello.octopus.mall.adapter.CoverImgAdapter;
import com.hello.octopus.mall.bean.CoverImage;

import java.util.ArrayList;
import java.util.List;

public class CoverImgHelper implements ViewPager.OnPageChangeListener {
    private Activity mContext;
    private GFViewPager mViewPager;

    private List<CoverImage> mImages;
    private TextView mTextView;
    /**
     * Total shown in the counter; it stays 0 until setImgUrl runs.
     */
    private int mSize;

    private CoverImgAdapter mPhotoPreviewAdapter;

    /**
     * Page that the pager jumps to when images are set.
     */
    int currentImageIndex = 0;

    public CoverImgHelper(Activity mContext, GFViewPager mViewPager, TextView mTextView) {
        this.mViewPager = mViewPager;
        this.mContext = mContext;
        this.mTextView = mTextView;
        initView();
    }

    public void setImgUrl(List<CoverImage> images){
        this.mImages = images;
        // A null list throws, but only after it has already been stored in mImages.
        if (mImages == null){
            throw new NullPointerException("images is null.");
        }
        List<PhotoInfo> mPhotoList = new ArrayList<>();
        mSize = mImages.size();
        for (int i=0; i<mSize; i++){
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPhotoPath(mImages.get(i).getFilePath());
            photoInfo.setPhotoId(i);
            mPhotoList.add(photoInfo);
        }

        mPhotoPreviewAdapter = new CoverImgAdapter(mContext, mPhotoList);
        mViewPager.setAdapter(mPhotoPreviewAdapter);
        mViewPager.setCurrentItem(currentImageIndex);
    }

    private void initView(){
        mViewPager.addOnPageChangeListener(this);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Positions are zero-based, so position 0 of 3 shows "1/3"; the text is rewritten on every
        // scroll callback.
        mTextView.setText((position+1)+"/"+mSize);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
