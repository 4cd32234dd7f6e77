// Replacement of the GalleryFinal library (not served): a transparent screen that starts the
// system's camera (MediaStore.ACTION_IMAGE_CAPTURE) or gallery (Intent.ACTION_PICK, image/*),
// copies what comes back into the cache dir and reports it to GalleryFinal's callback.
// Declared in the app's manifest with a translucent theme.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickProxyActivity extends Activity {

    static final String EXTRA_MODE = "galleryfinal_mode";
    static final String EXTRA_MAX = "galleryfinal_max";
    static final int MODE_CAMERA = 0;
    static final int MODE_SINGLE = 1;
    static final int MODE_MULTI = 2;

    private static final int REQUEST_PICK = 1;
    private static final String TAG = "PickProxyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_SINGLE);
        Intent pick;
        if (mode == MODE_CAMERA) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_PICK);
            pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (mode == MODE_MULTI) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            finishWith(null, "没有可用的相机或相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finishWith(null, "取消");
            return;
        }
        int max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 1));
        List<PhotoInfo> photos = new ArrayList<>();
        try {
            for (Uri uri : pickedUris(data)) {
                if (photos.size() >= max) {
                    break;
                }
                photos.add(photo(copy(uri), photos.size()));
            }
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            if (photos.isEmpty() && thumbnail instanceof Bitmap) {
                // A capture without EXTRA_OUTPUT hands back the picture itself.
                photos.add(photo(save((Bitmap) thumbnail), 0));
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot copy the picture", e);
            finishWith(null, "图片读取失败");
            return;
        }
        finishWith(photos.isEmpty() ? null : photos, "没有选择图片");
    }

    private void finishWith(List<PhotoInfo> photos, String errorMsg) {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.callback;
        int code = GalleryFinal.requestCode;
        GalleryFinal.callback = null;
        finish();
        if (callback == null) {
            return;
        }
        if (photos != null) {
            callback.onHanlderSuccess(code, photos);
        } else {
            callback.onHanlderFailure(code, errorMsg);
        }
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (data.getData() != null && !uris.contains(data.getData())) {
            uris.add(0, data.getData());
        }
        return uris;
    }

    private static PhotoInfo photo(File file, int id) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoId(id);
        info.setPhotoPath(file.getAbsolutePath());
        return info;
    }

    private File newFile(String extension) throws IOException {
        File dir = new File(getCacheDir(), "galleryfinal");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", extension, dir);
    }

    private File copy(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        File file = newFile(extension(uri));
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private File save(Bitmap bitmap) throws IOException {
        File file = newFile(".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    private String extension(Uri uri) {
        String type = getContentResolver().getType(uri);
        if (type != null && type.startsWith("image/")) {
            return "." + type.substring("image/".length());
        }
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot > 0 && name.length() - dot <= 5) {
            return name.substring(dot);
        }
        return ".jpg";
    }
}
