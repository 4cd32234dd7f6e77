/*
 * Configures youth Banner views for game banners and home articles. Each method records every
 * item's index as its position, collects the picture URLs in the same order for the preview list,
 * and hands the items and list to the matching loader before starting auto play. An empty list
 * leaves the banner untouched.
 */
package com.hello.octopus.utils;

import android.content.Context;

import com.hello.octopus.Info.bean.GgBannerResult;
import com.hello.octopus.Info.bean.ItemArticle;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class ImageHelper {

    public static void setggameBanner(Context context,  Banner banner, List<GgBannerResult.ResultBean.BannersBean> banners) {
        if (banners.size() != 0) {
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                GgBannerResult.ResultBean.BannersBean ggame = banners.get(i);
                images.add(ggame.getGBannerPicUrl());
                // The index lets a tapped slide find its own picture in images.
                ggame.setPosition(i);
            }
            // Style 1 and indicator gravity 6 are passed to the library as raw values, and slides
            // advance automatically with a delay of 3500.
            banner.setBannerStyle(1);
            banner.setImageLoader(new GgameGlideImageLoader(images));
            banner.setImages(banners);
            banner.setBannerAnimation(Transformer.ScaleInOut);
            banner.isAutoPlay(true);
            banner.setDelayTime(3500);
            banner.setIndicatorGravity(6);
            banner.start();
        }
    }

    /**
     * Same setup as setggameBanner, but for ItemArticle items, using GlideBannerImageLoader so
     * taps follow each article's type.
     */
    public static void setBanner(Context context,  Banner banner, List<ItemArticle> headerArticles) {
        if(headerArticles.size() != 0) {
            ArrayList<String> images = new ArrayList<>();
            for(int i = 0; i < headerArticles.size(); i++) {
                ItemArticle itemArticle = headerArticles.get(i);
                images.add(itemArticle.getPicUrl());
                itemArticle.position = i;
            }

            banner.setBannerStyle(1);
            banner.setImageLoader(new GlideBannerImageLoader(images));
            banner.setImages(headerArticles);
            banner.setBannerAnimation(Transformer.ScaleInOut);
            banner.isAutoPlay(true);
            banner.setDelayTime(3500);
            banner.setIndicatorGravity(6);
            banner.start();
        }
    }
}
