/*
 * Builds a link card from the url, title and description, and adds a thumbnail only when imageUrl
 * is non-empty. It then sends the card to one platform through Umeng's ShareAction and toasts on
 * the activity when the share finishes, fails or is cancelled.
 */
package com.hello.octopus.utils;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web link through the Umeng share SDK and toasts the outcome.
 */
public class ShareUtils {

    public static void shareWeb(final Activity activity, String url, String title, String description,
                                String imageUrl, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        // StringUtils.isEmpty also counts blank text and the literal "null" as empty, so those get
        // no thumbnail.
        if (!StringUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        // The anonymous listener captures the activity, so the parameter is final; the activity is
        // also the toasts' context.
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    // Nothing is shown when sharing starts.
                    @Override
                    public void onStart(SHARE_MEDIA media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        Toast.makeText(activity, "分享完成", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable t) {
                        Toast.makeText(activity, "分享错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                })
                .share();
    }
}
