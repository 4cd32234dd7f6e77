/*
 * Banner image loader for home articles: Glide shows each ItemArticle's picture, and a tap logs an
 * analytics event and opens a screen chosen by the article's type string. Type "1" opens a web
 * view, and type "3" opens the net detail page or the login page depending on login state. Type
 * "2" or any other value opens a photo preview of the whole banner list at the article's position,
 * using the images list that ImageHelper.setBanner builds in banner order.
 */
package com.hello.octopus.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.base.common.Md5Util;
import com.hello.octopus.Info.bean.ItemArticle;
import com.hello.octopus.WebViewActivity;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.login.activity.LoginActivity;
import com.hello.octopus.order.activity.NetDetailActivity;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

public class GlideBannerImageLoader extends ImageLoader {

    /**
     * Shared by all clicks, and rewritten each time a banner with type "1" and request type "1" is
     * tapped.
     */
    private String url = "";

    ArrayList<String> images;

    public GlideBannerImageLoader(ArrayList<String> images) {
        this.images = images;
    }

    @Override
    public void displayImage(final Context context, Object path, final ImageView imageView) {

        final ItemArticle headerArticles = (ItemArticle) path;

        Glide.with(context).load(headerArticles.getPicUrl()).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "HOME_TOUCHBANNER");
                // Type "1" needs a URL extra. Request type "1" builds a signed banner detail link,
                // request type "2" uses getRequestUrl as the URL itself, and any other request
                // type starts the web view without one.
                if ("1".equals(headerArticles.getType())) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    if ("1".equals(headerArticles.getRequestType())) {
                        // Only the host differs between dev and production. The sign is the
                        // lower-case MD5 of "bannerId=" plus the id followed by a fixed key
                        // string, so the id sent and the id signed are the same value.
                        if (AppConstants.isDev) {
                            url = AppConstants.HOST_NAME_QA + "/rs/banner_detail?bannerId="
                                    + headerArticles.getRequestUrl()
                                    + "&sign="
                                    + Md5Util.encodeLowerCase("bannerId=" + headerArticles.getRequestUrl()
                                    + "YOUR_SIGN_KEY");
                        } else {
                            url = AppConstants.HOST_NAME + "/rs/banner_detail?bannerId="
                                    + headerArticles.getRequestUrl()
                                    + "&sign="
                                    + Md5Util.encodeLowerCase("bannerId=" + headerArticles.getRequestUrl()
                                    + "YOUR_SIGN_KEY");
                        }
                        intent.putExtra("url", url);
                    } else if ("2".equals(headerArticles.getRequestType())) {
                        intent.putExtra("url", headerArticles.getRequestUrl());
                    }

                    context.startActivity(intent);

                } else if ("2".equals(headerArticles.getType())) {
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    // ImageHelper.setBanner set position to the article's index, so the preview
                    // opens on the matching picture inside images.
                    intent.putExtra("currentImageIndex", headerArticles.position);
                    intent.putStringArrayListExtra("fileList", images);
                    context.startActivity(intent);
                } else if ("3".equals(headerArticles.getType())) {
                    // The net detail page opens only for a logged-in user; otherwise the login
                    // screen opens instead.
                    if (NotifyCenter.isLogin) {
                        Intent intent = new Intent(context, NetDetailActivity.class);
                        intent.putExtra("barId", headerArticles.getInterId());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    // Unknown types fall back to the same preview as type "2".
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    intent.putExtra("currentImageIndex", headerArticles.position);
                    intent.putStringArrayListExtra("fileList", images);
                    context.startActivity(intent);
                }

            }
        });
    }
}
