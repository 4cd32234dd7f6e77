/*
 * Draws a vertical picker of adapter texts, with the current item centred between two divider
 * lines and rows for the neighbouring indices above and below it. A drag builds up a pixel offset
 * that onDraw adds to every row. Each whole item height of that offset moves the current item
 * through setCurrentItem, which clamps the index and tells the registered listeners. Releasing
 * rounds what is left to the nearest item and clears the offset.
 */
package com.hello.octopus.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dream.base.common.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows the visible items around the current one, which sits in the middle
 * between two lines. Dragging moves the current item; changes are told to the listeners.
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private float lastY;
    /**
     * Drag offset in pixels not yet turned into item steps, positive when the finger moved down;
     * while moving it stays under one itemHeight in size.
     */
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = ScreenUtils.dip2px(context, 36);
        textPaint.setTextSize(ScreenUtils.dip2px(context, 16));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A shorter adapter would leave currentItem past the end, so it is clamped to the last
        // index, or to 0 when there are no items; listeners are not told of this.
        if (currentItem >= count()) {
            currentItem = Math.max(0, count() - 1);
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** Moves to index (kept inside the items); the listeners hear of a change. */
    public void setCurrentItem(int index, boolean animated) {
        if (count() == 0) {
            return;
        }
        // With 10 items, 12 becomes 9 and -1 becomes 0; a clamped index equal to the current one
        // notifies nobody.
        index = Math.max(0, Math.min(index, count() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Tells the listeners the current item again (old and new value both the current one). */
    public void notifyChangingListeners() {
        notifyChangingListeners(currentItem, currentItem);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // A copy is iterated so a listener may add listeners during its callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // One spare row on each side draws the rows that slide in during a drag: with 5 visible
        // items, indices current-3 to current+3 are tried.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count()) {
                continue;
            }
            float y = centerY + (i - currentItem) * itemHeight + dragged;
            textPaint.setColor(i == currentItem ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on
            // y instead of resting them on it.
            canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f,
                    y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // Truncated toward zero: with itemHeight 100 and dragged 250, steps is 2, 50 px
                // stay in dragged and the index drops by 2, which brings earlier items to the
                // middle.
                int steps = (int) (dragged / itemHeight);
                if (steps != 0) {
                    dragged -= steps * itemHeight;
                    setCurrentItem(currentItem - steps, false);
                }
                invalidate();
                return true;
            default:
                // Up, cancel and any other action settle the wheel: a leftover 50 of 100 px rounds
                // to one more step back, while 40 rounds to none.
                int rest = Math.round(dragged / itemHeight);
                dragged = 0;
                setCurrentItem(currentItem - rest, false);
                invalidate();
                return true;
        }
    }
}
