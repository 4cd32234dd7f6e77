// Replacement of TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served): a FrameLayout
// around one scrolling child. Pulling down at the child's top starts a refresh (onRefresh), pulling
// up at its bottom starts a load-more (onLoadMore); finishRefreshing()/finishLoadmore() end them.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private View headerView;
    private View bottomView;
    private RefreshListenerAdapter listener;
    private float maxHeadHeight = 120;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragDirection;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60), Gravity.TOP));
    }

    public void setBottomView(View bottom) {
        if (bottomView != null) {
            removeView(bottomView);
        }
        bottomView = bottom;
        bottom.setVisibility(GONE);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60), Gravity.BOTTOM));
    }

    /**
     * The farthest the content follows a pull, in dp.
     */
    public void setMaxHeadHeight(float maxHeadHeight) {
        this.maxHeadHeight = maxHeadHeight;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Shows the header and calls onRefresh, as a pull down at the top does.
     */
    public void startRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        if (headerView == null) {
            setHeaderView(new ProgressLayout(getContext()));
        }
        headerView.setVisibility(VISIBLE);
        moveContent(headerView.getLayoutParams().height);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /**
     * Shows the footer and calls onLoadMore, as a pull up at the bottom does.
     */
    public void startLoadMore() {
        if (refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        if (bottomView == null) {
            setBottomView(new LoadingView(getContext()));
        }
        bottomView.setVisibility(VISIBLE);
        moveContent(-bottomView.getLayoutParams().height);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        headerView.setVisibility(GONE);
        // The header is hidden and the content put back at once, whereas TwinklingRefreshLayout
        // animates the header and content back when a refresh ends.
        moveContent(0);
        if (listener != null) {
            listener.onFinishRefresh();
        }
    }

    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        bottomView.setVisibility(GONE);
        // The footer is likewise dropped and the content reset at once, with no closing animation
        // as in TwinklingRefreshLayout.
        moveContent(0);
        if (listener != null) {
            listener.onFinishLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragDirection = pullDirection(ev.getY() - downY);
                return dragDirection != 0;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the gesture also lets a pull start on an empty area of the child.
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = pullDirection(dy);
                }
                if (dragDirection != 0) {
                    float max = dp(maxHeadHeight);
                    moveContent(dragDirection * Math.min(Math.abs(dy) / 2f, max));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                moveContent(0);
                boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) / 2f >= dp(40);
                if (far && direction > 0) {
                    startRefresh();
                } else if (far && direction < 0) {
                    startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 1 for a pull down with the child at its top, -1 for a pull up with the child at its bottom.
     */
    private int pullDirection(float dy) {
        View content = getContentView();
        if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadmore && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    private void moveContent(float translationY) {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(translationY);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != bottomView) {
                return child;
            }
        }
        return null;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
