/*
 * ScrollView that tells PullToRefreshLayout whether it sits at its top or bottom, and passes each
 * scroll change on to an optional listener.
 */
package com.hello.octopus.view.scrollview_pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView for PullToRefreshLayout that also reports its scrolling to a listener.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public interface ScrollViewListener {
        void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean canPullDown() {
        // Counts as at the top only when the scroll offset is exactly zero.
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // At the bottom once the offset reaches the child's height minus the visible height, for
        // example 900 for 1500 of content in a 600 view. Content shorter than the view, or no
        // child at all, always counts as at the bottom.
        return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }
}
