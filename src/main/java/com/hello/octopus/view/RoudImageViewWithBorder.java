/*
 * Lets the parent class draw the circular picture, then strokes a white 2 dp ring centred on the
 * view over it.
 */
package com.hello.octopus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dream.base.common.ScreenUtils;

/**
 * Round head picture with a white ring around it.
 */
public class RoudImageViewWithBorder extends RoundImageView {

    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoudImageViewWithBorder(Context context) {
        this(context, null);
    }

    public RoudImageViewWithBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(ScreenUtils.dip2px(context, 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke straddles the circle, so subtracting half its width keeps the whole ring
        // inside the view. In a 100 wide view with a 6 wide stroke, the radius is 47 and the
        // ring's outer edge lands at 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f - border.getStrokeWidth() / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, border);
    }
}
