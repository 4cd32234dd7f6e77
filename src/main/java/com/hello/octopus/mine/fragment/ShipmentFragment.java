/*
 * Shows one order-type tab of goods orders in a RecyclerView with pull-to-refresh and load-more.
 * requestGoodsOrder sends the paged request for orderType and installs a listener that replaces or
 * appends to orderList. The listener then toggles the empty view, stamps each item with orderType
 * and pushes the list to the adapter. The flags isShowLoading, isRefreshing and isLoading record
 * which indicator a request started, so dismissLoadingView closes exactly those. The static
 * shipmentFragment points at the instance whose view was last created, so other code can call
 * updateOrderListData to remove or prepend an order.
 */
package com.hello.octopus.mine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.base.BaseFragment;
import com.dream.base.common.PageRequestListener;
import com.dream.base.common.ToastUtil;
import com.hello.octopus.R;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.common.CommonItemDecoration;
import com.hello.octopus.mine.GoodsListItemBean;
import com.hello.octopus.mine.GoodsOrderListRequesByPage;
import com.hello.octopus.mine.adapter.GoodsOrderApdapter;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

public class ShipmentFragment extends BaseFragment {
    private static final String TAG = "ShipmentFragment";
    private RecyclerView mRecyclerView;
    private GoodsOrderListRequesByPage requesByPage;
    private TwinklingRefreshLayout mRefreshLayout;
    public GoodsOrderApdapter mAdapter;
    private ArrayList<GoodsListItemBean> orderList = new ArrayList<>();
    private String orderType;
    private CommonEmptyView commonEmptyView;

    private int currentPage = 0;
    private boolean isRefreshing = false;
    private boolean isLoading = false;
    private boolean isShowLoading = false;
    /**
     * Set in findViews and cleared in onDestroyView only when it still refers to this instance, so
     * destroying an older fragment does not clear a newer one.
     */
    public  static  ShipmentFragment shipmentFragment;

    /**
     * orderType is set only through this factory. If it is empty, requestGoodsOrder logs and
     * returns without loading.
     */
    public static ShipmentFragment getShipmentFragment(String orderType){
        ShipmentFragment shipmentFragment = new ShipmentFragment();
        shipmentFragment.orderType = orderType;
        return shipmentFragment;
    }

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_shipment;
    }

    @Override
    protected void findViews(View view) {
        requesByPage = new GoodsOrderListRequesByPage();
        mRefreshLayout = view.findViewById(R.id.mall_order_item_refreshLayout);
        mRecyclerView = view.findViewById(R.id.mall_order_recycler);
        commonEmptyView = view.findViewById(R.id.common_empty_view);

        shipmentFragment = this;

        initRefreshView();

        commonEmptyView.setType(CommonEmptyType.order);
    }

    private void initRefreshView(){
        ProgressLayout mHeader = new ProgressLayout(instance);
        LoadingView loadingView = new LoadingView(instance);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(instance));
        mRecyclerView.addItemDecoration(new CommonItemDecoration(instance,20));
        mAdapter = new GoodsOrderApdapter(instance, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setHeaderView(mHeader);
        mRefreshLayout.setBottomView(loadingView);
        mRefreshLayout.setMaxHeadHeight(140);   //加载最大高度
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);

        // isShowLoading marks the dialog so that the first success or failure dismisses it.
        showLoadingDialog();
        isShowLoading = true;
        requestGoodsOrder(false);
    }

    @Override
    protected void initViews() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the start on every resume; no indicator flag is set for this request.
        requestGoodsOrder(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shipmentFragment == this) {
            shipmentFragment = null;
        }
    }


    public void requestGoodsOrder(boolean isLoadMore){
        if (StringUtils.isEmpty(orderType)) {
            LogUtils.e("requestGoodsOrder: orderType为空");
            return;
        }
        requesByPage.request(isLoadMore,orderType);
        // The listener is replaced on every call, so the handler from the latest requestGoodsOrder
        // call receives results.
        requesByPage.setRequestListener(new PageRequestListener<GoodsListItemBean>() {
            @Override
            public void onSuccess(int currentPage, boolean isLoadMore, List<GoodsListItemBean> result) {
                // An empty first page clears the list, while an empty load-more page leaves the
                // loaded orders in place.
                if (result == null || result.size() == 0) {
                    //当前list为空时则停留在本页
                    if (isLoadMore == false) {
                        orderList.clear();
                        if (result != null) {
                            orderList.addAll(result);
                        }
                    }
                } else {
                    if (isLoadMore == true) {
                        orderList.addAll(result);
                    } else {
                        orderList.clear();
                        orderList.addAll(result);
                    }
                }

                LogUtils.e("onSuccess: "+orderType +"  size = "+orderList.size());
                if (orderList.size() == 0) {
                    commonEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    commonEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                // Each item's state is overwritten with this tab's orderType before display.
                for (GoodsListItemBean bean : orderList) {
                    bean.setOrderState(orderType);
                }
                mAdapter.setOrderDataList(orderList);

                dismissLoadingView();
            }

            @Override
            public void onFailure(int currentPage, String errorMsg) {
                // Concatenating "" turns a null message into the text "null".
                ToastUtil.showShort(instance, errorMsg + "");
                dismissLoadingView();
                mAdapter.setOrderDataList(orderList);

            }
        });

    }

    /**
     * With type 0, removes the first order whose coOrderId matches bean's and refreshes the empty
     * view; with type 1, inserts bean at the top; any other type is ignored. The loop breaks right
     * after remove, so the for-each iterator is never advanced after the list changed, which would
     * throw ConcurrentModificationException. When nothing matches, the method returns and leaves
     * the adapter untouched.
     */
    public void updateOrderListData(GoodsListItemBean bean, int type){
        if (type == 0) {
            boolean removed = false;
            for (GoodsListItemBean item : orderList) {
               if (item.getCoOrderId().equals(bean.getCoOrderId())) {
                   orderList.remove(item);
                   removed = true;
                    break;
               }
            }
            if (!removed) {
                return;
            }

            if (orderList.size() == 0) {
                commonEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                commonEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            mAdapter.setOrderDataList(orderList);
        } else if (type == 1) {
            // Prepending does not toggle the empty view, so it stays as the last load left it.
            orderList.add(0,bean);
            mAdapter.setOrderDataList(orderList);
        }

    }

    @Override
    protected void setListener() {
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull down reloads the first page with isLoadMore false and flags the header to
                // be finished when the result arrives.
                currentPage = 0;
                isRefreshing = true;
                requestGoodsOrder(false);
            }


            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // isLoading makes the next dismissLoadingView call finish the footer.
                isLoading = true;
                requestGoodsOrder(true);

            }

            @Override
            public void onFinishRefresh() {
            }

            @Override
            public void onFinishLoadMore() {
            }
        });

    }



    /**
     * Closes each indicator whose flag is set and clears that flag, so each indicator is closed at
     * most once per request. Both the success and failure handlers call it.
     */
    private void dismissLoadingView() {
        if (isShowLoading) {
            isShowLoading = false;
            dismissLoadingDialog();
        }
        if (isRefreshing) {
            isRefreshing = false;
            mRefreshLayout.finishRefreshing();
        }
        if (isLoading) {
            isLoading = false;
            mRefreshLayout.finishLoadmore();
        }
    }
}
