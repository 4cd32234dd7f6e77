// Replacement of the Banner 1.x image loader (com.youth.banner, not served): the app's loaders
// extend it and load each banner item into the ImageView the banner gives them.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * Loads one banner item (whatever was handed to Banner.setImages) into the page's view.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * Makes the view of one page; the banner calls displayImage on it.
     */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
