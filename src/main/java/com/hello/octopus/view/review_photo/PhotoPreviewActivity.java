/*
 * Gathers picture locations from two intent extras into one list: first a string list, then the
 * paths of any PhotoInfo objects. It shows them in a ViewPager on a black background, one
 * full-screen ImageView per page. A counter at the bottom shows position + 1 over the total and
 * follows page changes, and tapping a picture finishes the activity.
 */
package com.hello.octopus.view.review_photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.base.common.ScreenUtils;
import com.hello.octopus.utils.ImageLoaderHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Full-screen picture viewer: swipes through the pictures (extra "fileList", URLs or paths, or
 * "photo_list", picked PhotoInfos), starting at "currentImageIndex", with "n/total" at the
 * bottom. A tap closes it.
 */
public class PhotoPreviewActivity extends Activity {

    /**
     * The adapter reads only this list. Both extras are appended in order, so photo_list entries
     * come after fileList entries, and the start index counts across both.
     */
    private final List<String> pictures = new ArrayList<>();
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> files = getIntent().getStringArrayListExtra("fileList");
        if (files != null) {
            pictures.addAll(files);
        }
        Serializable photos = getIntent().getSerializableExtra("photo_list");
        // instanceof skips an absent extra (null) as well as any value that isn't a List. Elements
        // that are not PhotoInfo are dropped.
        if (photos instanceof List) {
            for (Object photo : (List<?>) photos) {
                if (photo instanceof PhotoInfo) {
                    pictures.add(((PhotoInfo) photo).getPhotoPath());
                }
            }
        }
        // With no index extra, the viewer starts at the first picture.
        int current = getIntent().getIntExtra("currentImageIndex", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = ScreenUtils.dip2px(this, 24);
        root.addView(indexText, lp);
        setContentView(root);

        // The adapter is set before setCurrentItem below, because the pager can only move to a
        // page its adapter reports.
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out-of-range index, such as 5 with three pictures, is ignored and the viewer stays on
        // the first picture.
        if (current >= 0 && current < pictures.size()) {
            pager.setCurrentItem(current, false);
        }
        // Shows the counter for the starting page directly. Staying on page 0, which is already
        // current, raises no page-selected event.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // With no pictures the counter stays blank instead of reading 1/0. Otherwise page 0 of 4
        // reads 1/4.
        indexText.setText(pictures.isEmpty() ? "" : (position + 1) + "/" + pictures.size());
    }

    /**
     * The pager asks for pages on demand and removes them when they leave its kept range. Each
     * page object is the ImageView itself, which is why isViewFromObject compares by identity.
     */
    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Loading is handed to the app's image helper, with the URL or path exactly as stored.
            ImageLoaderHelper.displayImage(imageView, pictures.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
