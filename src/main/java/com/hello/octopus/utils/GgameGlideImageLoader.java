/*
 * Banner image loader for game banners. Each item passed as path is a BannersBean whose picture
 * Glide loads into the slide, and tapping the slide opens the gaming info screen with that
 * banner's id, title and cover URL.
 */
package com.hello.octopus.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hello.octopus.Info.activity.GamingInfoActivity;
import com.hello.octopus.Info.bean.GgBannerResult;
import com.hello.octopus.constants.ActivityRouter;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GgameGlideImageLoader extends ImageLoader {

    ArrayList<String> images;

    public GgameGlideImageLoader(ArrayList<String> images) {
        this.images = images;
    }

    @Override
    public void displayImage(final Context context, Object path, final ImageView imageView) {

        // The banner must be given BannersBean items, as ImageHelper.setggameBanner does, or this
        // cast throws.
        final GgBannerResult.ResultBean.BannersBean ggameBanner = (GgBannerResult.ResultBean.BannersBean) path;
        Glide.with(context).load(ggameBanner.getGBannerPicUrl()).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> parameter = new HashMap<String, String>();
                parameter.put(GamingInfoActivity.INFO_ID, ggameBanner.getGId());
                parameter.put(GamingInfoActivity.INFO_TITLE, ggameBanner.getgTitle());
                parameter.put(GamingInfoActivity.INFO_COVER, ggameBanner.getgCoverPicUrl());
                // The context is cast to Activity, so the banner must be shown from an Activity
                // context.
                ActivityRouter.startGamingInfoActivity((Activity) context, parameter);
            }
        });
    }
}
