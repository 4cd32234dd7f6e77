package com.dream.base.common;

import java.util.List;

/**
 * Result of one PageRequest page.
 */
public interface PageRequestListener<T> {

    void onSuccess(int currentPage, boolean isLoadMore, List<T> result);

    void onFailure(int currentPage, String errorMsg);
}
