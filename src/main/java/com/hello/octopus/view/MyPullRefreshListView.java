package com.hello.octopus.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The app's pull-to-refresh list: pull down to refresh, pull up to load the next page. The
 * ListView gets the loading header as row 0, so item positions start at 1.
 */
public class MyPullRefreshListView extends PullToRefreshListView {

    public MyPullRefreshListView(Context context) {
        super(context);
        setMode(Mode.BOTH);
    }

    public MyPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.BOTH);
    }
}
