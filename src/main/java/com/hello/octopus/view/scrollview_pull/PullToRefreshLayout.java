/*
 * Watches vertical drags over its Pullable child. onInterceptTouchEvent claims a gesture once the
 * finger passes the touch slop in a direction the child can no longer scroll, and onTouchEvent
 * then shifts the child by half the drag. On release the child animates back, and if the half-drag
 * reached 60 dp it calls onRefresh for a downward pull or onLoadMore for an upward one. downY and
 * pulling carry the gesture between the two methods.
 */
package com.hello.octopus.view.scrollview_pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dream.base.common.ScreenUtils;

/**
 * Wraps a Pullable content view: pulling down at its top asks the listener to refresh, pulling
 * up at its bottom asks it to load more. The content follows the finger and springs back when
 * released.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    /**
     * Pixels the content itself must travel, which is half the finger's travel, before a release
     * triggers a callback.
     */
    private final int threshold;
    /**
     * System minimum movement before a drag counts, so taps and small jitters still reach the
     * child.
     */
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = ScreenUtils.dip2px(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh or load (0 succeeded, 1 failed): the content is put back in place. */
    public void refreshFinish(int refreshResult) {
        // Clears any offset left on the child. Does nothing when there is no Pullable child.
        View child = (View) content();
        if (child != null) {
            child.setTranslationY(0);
        }
    }

    /**
     * Returns the first child that implements Pullable, or null. It is looked up again on each
     * call.
     */
    private Pullable content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return (Pullable) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Pullable content = content();
        if (content == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture records its start point and clears the pull flag left from the
                // previous one.
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // With a touch slop of 16, a +20 drag claims the touch only if the child is at its
                // top, and a -20 drag only if it is at its bottom. Smaller moves leave the child
                // scrolling as usual.
                if ((dy > touchSlop && content.canPullDown()) || (dy < -touchSlop && content.canPullUp())) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        // Once true, this stays true until the next down. Returning true sends the gesture's later
        // events to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events that arrive with no claimed pull go to normal FrameLayout handling.
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        View child = (View) content();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving by half the finger's travel gives a resisting feel: a 150 drag shifts the
                // content by 75.
                child.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                child.animate().translationY(0).setDuration(200).start();
                // Only a real lift fires a callback, never a cancel. The check uses the same
                // halved distance as the visual offset, so with a 60 dp threshold the finger must
                // travel 120 dp.
                if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && Math.abs(dy / 2) >= threshold) {
                    // A positive dy means the finger moved down, which is a pull at the top and
                    // asks for a refresh.
                    if (dy > 0) {
                        listener.onRefresh(this);
                    } else {
                        listener.onLoadMore(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
