// Replacement of TwinklingRefreshLayout's listener (com.lcodecore.tkrefreshlayout, not served):
// the callbacks the app overrides, all empty here.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** A refresh started (pull down at the top, or startRefresh()). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** A load-more started (pull up at the bottom, or startLoadMore()). */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    /** finishRefreshing() ended a refresh. */
    public void onFinishRefresh() {
    }

    /** finishLoadmore() ended a load-more. */
    public void onFinishLoadMore() {
    }
}
