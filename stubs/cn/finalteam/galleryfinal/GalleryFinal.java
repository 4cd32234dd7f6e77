// Replacement of the GalleryFinal library (not served): a photo is taken or picked through the
// system's camera and gallery screens, started by PickProxyActivity, copied into the cache dir
// and handed back as PhotoInfo to the callback given here.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;

    // The pick in progress; PickProxyActivity reports to it.
    static int requestCode;
    static OnHanlderResultCallback callback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openCamera(int requestCode, FunctionConfig config,
                                  OnHanlderResultCallback callback) {
        open(PickProxyActivity.MODE_CAMERA, requestCode, 1, callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config,
                                         OnHanlderResultCallback callback) {
        open(PickProxyActivity.MODE_SINGLE, requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize,
                                       OnHanlderResultCallback callback) {
        open(PickProxyActivity.MODE_MULTI, requestCode, maxSize, callback);
    }

    private static void open(int mode, int requestCode, int maxSize,
                             OnHanlderResultCallback callback) {
        if (coreConfig == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "GalleryFinal is not initialised");
            }
            return;
        }
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.callback = callback;
        Context context = coreConfig.getContext();
        Intent intent = new Intent(context, PickProxyActivity.class);
        intent.putExtra(PickProxyActivity.EXTRA_MODE, mode);
        intent.putExtra(PickProxyActivity.EXTRA_MAX, maxSize);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
