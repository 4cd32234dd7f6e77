// Replacement of the GalleryFinal library (not served): how the library's own screens would show
// a picture. The system's pick screen used here shows its own, so nothing calls it yet.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                      int width, int height);

    void clearMemoryCache();
}
