// Plain stand-in for the Umeng share SDK (not served; no platform is reached): share() reports
// onStart and then onResult for the chosen platform to the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The content is not sent anywhere. */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (platform == null) {
            listener.onError(null, new IllegalStateException("no platform"));
        } else {
            listener.onResult(platform);
        }
    }
}
