package com.hello.octopus.view.scrollview_pull;

/**
 * A content view of PullToRefreshLayout: says whether it is scrolled to its top or bottom.
 */
public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();
}
