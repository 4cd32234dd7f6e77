/*
 * Clips the image to a rectangle the size of the view with 6 dp rounded corners, then lets
 * ImageView draw inside that clip.
 */
package com.hello.octopus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dream.base.common.ScreenUtils;

/**
 * ImageView with rounded corners (cover pictures in lists).
 */
public class XCRoundRectImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF rect = new RectF();
    /**
     * Corner radius in pixels, converted once from 6 dp when the view is built.
     */
    private final float radius;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = ScreenUtils.dip2px(context, 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The rectangle is rebuilt from the current size on each draw, so a resized view gets
        // matching corners.
        rect.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The save/restore pair confines the clip to this ImageView's own drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
