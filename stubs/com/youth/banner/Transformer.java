// Replacement of Banner 1.x's Transformer (com.youth.banner, not served): the page animation
// classes handed to Banner.setBannerAnimation. The app uses ScaleInOut only.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> ScaleInOut = ScaleInOutTransformer.class;

    /**
     * The page scales down as it leaves and up as it comes in, turning about its side edge.
     */
    public static class ScaleInOutTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float scale = position < 0 ? position + 1f : Math.abs(1f - position);
            scale = Math.max(0f, Math.min(1f, scale));
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
