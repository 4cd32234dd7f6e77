package com.hello.octopus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose page below a tab bar is as tall as the scroll view minus the tab bar, so
 * that once the head is scrolled away the tab bar stays at the top. Scrolling can be switched off
 * (while a page handles its own touches).
 */
public class StickHeadScrollView extends ScrollView {

    private boolean scrollable = true;

    public StickHeadScrollView(Context context) {
        super(context);
    }

    public StickHeadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickHeadScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sizes pager to this view's height minus tab's height, once both are laid out. */
    public void resetHeight(final View tab, final View pager) {
        post(new Runnable() {
            @Override
            public void run() {
                int height = getHeight() - tab.getHeight();
                if (height > 0) {
                    ViewGroup.LayoutParams lp = pager.getLayoutParams();
                    lp.height = height;
                    pager.setLayoutParams(lp);
                }
            }
        });
    }

    public void SetScrollOrNot(StickHeadScrollView view, boolean scrollable) {
        view.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
