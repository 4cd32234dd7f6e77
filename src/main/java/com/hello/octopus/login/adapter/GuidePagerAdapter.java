/*
 * Shows a fixed list of ImageViews as ViewPager pages, one page per view in the list given to the
 * constructor.
 */
package com.hello.octopus.login.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the guide: one image each.
 */
public class GuidePagerAdapter extends PagerAdapter {

    private ArrayList<ImageView> views;

    public GuidePagerAdapter(ArrayList<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is returned as the key object, which is why isViewFromObject
        // compares by identity and destroyItem can cast it back to a View.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
