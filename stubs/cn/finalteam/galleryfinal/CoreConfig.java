// Replacement of the GalleryFinal library (not served): what GalleryFinal.init is given. Its
// context starts the pick screen; the image loader and theme are not needed by the system's pick
// screens and are accepted only.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    private final Context context;

    private CoreConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        public CoreConfig build() {
            return new CoreConfig(context);
        }
    }
}
