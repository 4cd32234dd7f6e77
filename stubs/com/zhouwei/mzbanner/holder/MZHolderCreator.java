// Replacement of MZBannerView's holder factory (com.zhouwei.mzbanner, not served): the banner asks
// it for one new holder per page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
