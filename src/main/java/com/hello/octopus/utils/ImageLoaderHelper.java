package com.hello.octopus.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hello.octopus.R;
import com.hello.octopus.person.OtherActivity;

/**
 * Loads the app's pictures (a URL or a local path) with Glide, showing a placeholder until the
 * picture is there or when it can't be had. May be called from any thread.
 */
public class ImageLoaderHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, R.drawable.img_default);
    }

    public static void displayImage(final ImageView imageView, final String url, final int placeholder) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Glide.with(imageView.getContext().getApplicationContext()).load(url)
                        .placeholder(placeholder).error(placeholder).into(imageView);
            }
        });
    }

    /** A net bar's cover, cropped to the view. */
    public static void displayNetBarImage(final ImageView imageView, final String url) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Glide.with(imageView.getContext().getApplicationContext()).load(url).centerCrop()
                        .placeholder(R.drawable.img_default).error(R.drawable.img_default).into(imageView);
            }
        });
    }

    /** A thumbnail at most 200 x 200 pixels. */
    public static void displayImage200(final ImageView imageView, final String url) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Glide.with(imageView.getContext().getApplicationContext()).load(url).override(200, 200)
                        .centerCrop().placeholder(R.drawable.img_default).error(R.drawable.img_default).into(imageView);
            }
        });
    }

    /**
     * A user's head picture. When clickable and userId is given, tapping it opens that user's
     * page.
     */
    public static void displayHeaderImage(final Context context, boolean clickable, final String userId,
                                          ImageView imageView, String url) {
        displayImage(imageView, url, R.drawable.user_default);
        if (clickable && !StringUtils.isEmpty(userId)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherActivity.class);
                    intent.putExtra("userId2", userId);
                    context.startActivity(intent);
                }
            });
        }
    }

    /** Sets the picture as the view's background (nothing while the URL is empty). */
    public static void displayBgDrawable(final String url, final View view) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                Glide.with(view.getContext().getApplicationContext()).load(url).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), resource));
                            }
                        });
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
