package com.dream.base.common;

/**
 * A paged request: request(false) starts again from the first page (initPage), request(true)
 * asks for the next one (increasePage); results go to the requestListener.
 */
public abstract class PageRequest<T> {

    protected int currentPage = 1;

    protected PageRequestListener<T> requestListener;

    public abstract void request(boolean isLoadMore);

    public void setRequestListener(PageRequestListener<T> requestListener) {
        this.requestListener = requestListener;
    }

    protected void initPage() {
        currentPage = 1;
    }

    protected void increasePage() {
        currentPage++;
    }

    protected void decreasePage() {
        currentPage--;
    }
}
