/*
 * Shrinks a large picture file before upload: it first reads only the size, then decodes at a
 * power-of-two subsample, scales the result to at most 1280 pixels on the longer side and finally
 * overwrites the same file with a quality-80 JPEG.
 */
package com.hello.octopus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes picked pictures small enough to upload.
 */
public class BitmapUtils {

    private static final int MAX_SIDE = 1280;
    private static final long MAX_BYTES = 300 * 1024;

    /**
     * Rewrites the picture at path in place as a JPEG at most 1280 pixels on its longer side, when
     * it is larger than that or than 300 KB; it is not added to the album. Returns the path.
     */
    public static String compressBitmapNotSaveAlbum(String path, Context context) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        // side is 0 or less when the file can't be decoded as a picture, so such files come back
        // untouched.
        if (side <= 0 || (side <= MAX_SIDE && file.length() <= MAX_BYTES)) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Example: a 4000 px side gives inSampleSize 2 (4000/4 = 1000 is under 1280), so it
        // decodes at about 2000 px; the exact scale below then brings it to 1280.
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        FileOutputStream out = null;
        try {
            // Opening the stream truncates the original file; a failure is only logged and the
            // same path is still returned.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            LogUtils.e("compressBitmapNotSaveAlbum: " + e);
        } finally {
            // The bitmap is freed whether or not the write succeeded.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return path;
    }
}
