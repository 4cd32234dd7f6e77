/*
 * Shows one tab of orders, filtered by orderType and orderStatus, in a RecyclerView inside a
 * TwinklingRefreshLayout, loaded page by page through OrderListRequestByPage. setOrderType must
 * run before initViews, because the adapter is built with orderType. Pull gestures set
 * isRefreshing or isLoading, then call requestGoodsOrder. Its listener replaces or extends
 * orderList, toggles the empty view and stops only the animation that was started. Adapter buttons
 * dispatch by operation code to messaging, reject and complain screens, accept and complete status
 * updates, order detail or starting service. Each successful update shows a dialog whose confirm
 * reloads the first page, and every resume reloads the first page too.
 */
package com.hello.octopus.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dream.base.BaseFragment;
import com.dream.base.common.PageRequestListener;
import com.dream.base.common.ToastUtil;
import com.hello.octopus.R;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.mine.OrderListRequestByPage;
import com.hello.octopus.mine.UpdateOrderHttpService;
import com.hello.octopus.mine.activity.OrderDetailActivity;
import com.hello.octopus.mine.activity.SubmitReasonActivity;
import com.hello.octopus.mine.adapter.OrderManageAdapter;
import com.hello.octopus.mine.bean.OrderManageBean;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.ToastHelper;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderWaitFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mRVOrderManage;
    /**
     * Passed to the adapter, the detail screen and each request. Compared with
     * Integer.valueOf(1).equals, so a null value simply takes the else branches.
     */
    private Integer orderType;
    private String orderStatus;
    /**
     * Accumulates rows across pages. It is handed to the adapter with setData after each response.
     */
    private ArrayList<OrderManageBean> orderList = new ArrayList<OrderManageBean>();

    /**
     * Set only by the pull-down and pull-up callbacks, so dismissLoadingView knows which animation
     * to end. Loads started elsewhere leave both flags false.
     */
    private boolean isRefreshing = false;
    private boolean isLoading = false;

    private OrderListRequestByPage requestByPage;

    private OrderManageAdapter mAdapter;

    private TwinklingRefreshLayout mRefreshLayout;
    private CommonEmptyView commonEmptyView;

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_order_viewpage;
    }

    /**
     * Stores the filters used by later requests. It must be called before initViews, which reads
     * orderType when building the adapter.
     */
    public void setOrderType(Integer oType, String oStatus) {
        orderType = oType;
        orderStatus = oStatus;
    }
    /**
     * Loads the first page without setting either gesture flag, so no refresh animation is
     * finished afterwards.
     */
    public void initLoad() {
        requestGoodsOrder(false);
    }
    @Override
    protected void findViews(View rootView) {
        // The paging request is created with the views, so it exists before initViews or onResume
        // can call requestGoodsOrder.
        requestByPage = new OrderListRequestByPage();
        commonEmptyView = (CommonEmptyView) rootView.findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.order);
        mRVOrderManage = (RecyclerView) rootView.findViewById(R.id.rv_order_manage);
        mRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.mall_order_item_refreshLayout);

    }

    @Override
    protected void initViews() {
        initOrderManageAdapter();
        initRefreshView();
    }

    private void initRefreshView() {
        ProgressLayout headerView = new ProgressLayout(instance);
        LoadingView footerView = new LoadingView(instance);
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setBottomView(footerView);
        mRefreshLayout.setMaxHeadHeight(140);

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);

        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                isRefreshing = true;
                requestGoodsOrder(false);
            }

            @Override
            public void onFinishRefresh() {
                super.onFinishRefresh();
            }

            @Override
            public void onFinishLoadMore() {
                super.onFinishLoadMore();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                isLoading = true;
                requestGoodsOrder(true);
            }
        });
    }

    private void initOrderManageAdapter() {
        mAdapter = new OrderManageAdapter(instance, orderType);
        mRVOrderManage.setAdapter(mAdapter);
        mRVOrderManage.setLayoutManager(new LinearLayoutManager(instance));
        mAdapter.setButtonCallBack(new OrderManageAdapter.ButtonOnClickCallBack() {
            @Override
            public void onClick(OrderManageBean order, int operation) {
                // Operation 1 opens a private message to the order's user. The analytics event
                // name depends on whether orderType is 1.
                if (operation == 1) {
                    SUtils.sendMessage(instance, order.getUserId(),order.getUserName(),order.getHeadPic(),order.getUserIdEn());
                    //私信
                    if(Integer.valueOf(1).equals(orderType)){
                        MobclickAgent.onEvent(instance, "ACCOMPANYORDER_PRIVATELETTER_TOUCH");
                    }else{
                        MobclickAgent.onEvent(instance, "RECIVEORDER_PRIVATELETTER_TOUCH");
                    }

                } else if (operation == 2) {
                    // Operation 2 opens the reason screen in reject mode; an analytics event is
                    // logged only when orderType is not 1.
                    SUtils.submitReason(instance, order, SubmitReasonActivity.OPERATION_TYPE_reject);
                    if(!Integer.valueOf(1).equals(orderType)){
                        MobclickAgent.onEvent(instance, "RECIVEORDER_REFUSE_TOUCH");
                    }


                } else if (operation == 3) {
                    //接受订单
                    if(!Integer.valueOf(1).equals(orderType)){
                        MobclickAgent.onEvent(instance, "RECIVEORDER_RECIVE_TOUCH");
                    }
                  // Operation 3 accepts the order by setting its status to "2".
                  updateOrder(order, "2");
                 
                } else if (operation == 4) {
                    SUtils.submitReason(instance,order,SubmitReasonActivity.OPERATION_TYPE_complain);
                    //投诉
                    if(Integer.valueOf(1).equals(orderType)){
                        MobclickAgent.onEvent(instance, "ACCOMPANYORDER_COMPLAINT_TOUCH");
                    }

                } else if (operation == 5) {
                    // Operation 5 only opens the detail screen; no request is made.
                    gotoOrderDetail(order);
                } else if (operation == 6) {
                    //完成
                    updateOrder(order, "5");
                } else if (operation == 7) {
                    //开始服务
                    startService(order);
                }
            }
        });
    }

    /**
     * Asks UpdateOrderHttpService to start service for the order. On success a dialog confirms it
     * and its confirm button reloads the first page. Server messages and failures are shown as
     * toasts.
     */
    public void startService(OrderManageBean order) {
        UpdateOrderHttpService uohs = new UpdateOrderHttpService(instance);
        uohs.setCallBack(new UpdateOrderHttpService.ICallBack() {
            @Override
            public void success(Object obj) {
                DialogHelper.showRemindDialog(instance, "已开始服务", "确定", new DialogListener() {
                    @Override
                    public void handleMessage() {
                        requestGoodsOrder(false);
                    }
                });
            }

            @Override
            public void showToast(String msg) {
                ToastHelper.shortShow(instance, msg);
            }
            @Override
            public void failure() {
                ToastHelper.shortShow(instance,"请求失败");
    }
        });
        uohs.startService(order.getServiceCategoryOrderId());

    }

    public void updateOrder(OrderManageBean order, String orderStatus) {
        // The parameter shadows the field orderStatus, so the tab's list filter is untouched. The
        // copy is what the anonymous callback reads.
        final String status = orderStatus;
        UpdateOrderHttpService uohs = new UpdateOrderHttpService(instance);
        uohs.setCallBack(new UpdateOrderHttpService.ICallBack() {
            @Override
            public void success(Object obj) {
                String title = "";
                // The dialog title follows the requested status: "2" for accepted, "5" for
                // completed; any other status gives an empty title.
                if ("2".equals(status)) {
                    title = "接单成功";
                } else if ("5".equals(status)) {
                    title = "完成订单";
                }
                DialogHelper.showRemindDialog(instance, title, "确定", new DialogListener() {
                    @Override
                    public void handleMessage() {
                        requestGoodsOrder(false);

                    }
                });

            }

            @Override
            public void showToast(String msg) {
                LogUtils.d("updateOrder.showToast:msg " + msg);
                ToastHelper.shortShow(instance, msg);
            }
            @Override
            public void failure() {
                ToastHelper.shortShow(instance,"请求失败");
            }
        });
        // Sends the order id and the new status, with an empty string as the third argument.
        uohs.sendAccpetOrRejectPost(order.getServiceCategoryOrderId(), orderStatus, "");

    }

    private void gotoOrderDetail(OrderManageBean order) {
        Intent intent = new Intent(instance, OrderDetailActivity.class);
        // The detail screen receives both the order and this tab's orderType.
        intent.putExtra(OrderDetailActivity.INTENT_ORDER_DETAIL, order);
        intent.putExtra(OrderDetailActivity.INTENT_ORDER_TYPE, orderType);
        startActivity(intent);
    }

    public void requestGoodsOrder(boolean isLoadMore) {
        // The request starts first, and then the listener on the shared requestByPage is replaced
        // by a new one that behaves the same way each time.
        requestByPage.request(isLoadMore, orderType, orderStatus);
        requestByPage.setRequestListener(new PageRequestListener<OrderManageBean>() {
            @Override
            public void onSuccess(int currentPage, boolean isLoadMore, List<OrderManageBean> result) {
                Log.d("OrderListRequestByPage", "onSuccess.response:"+result);
                // An empty page clears the list only on a first-page load. An empty load-more
                // keeps the rows already shown.
                if (result == null || result.size() == 0) {
                    if (!isLoadMore) {
                        orderList.clear();
                    }
                } else {
                    // Load-more appends. Any other load replaces the list, for example 4 new rows
                    // over 12 old ones leaves 4.
                    if (isLoadMore) {
                        orderList.addAll(result);
                    } else {
                        orderList.clear();
                        orderList.addAll(result);
                    }
                }
                // The empty view and the list are shown alternately, based on the combined list
                // rather than on this response alone.
                if(orderList.size()==0){
                    commonEmptyView.setVisibility(View.VISIBLE);
                    mRVOrderManage.setVisibility(View.GONE);
                }else{
                    commonEmptyView.setVisibility(View.GONE);
                    mRVOrderManage.setVisibility(View.VISIBLE);
                }
                dismissLoadingView();
                mAdapter.setData(orderList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int currentPage, String errorMsg) {
                // Prefixing with "" turns a null errorMsg into the text "null" instead of failing.
                // orderList stays as it was and is handed back to the adapter.
                ToastUtil.showShort(instance, "" + errorMsg);
                dismissLoadingView();
                mAdapter.setData(orderList);
            }
        });
    }

    /**
     * Ends whichever animation a gesture started and clears its flag, so a later load from
     * onResume or a dialog does not finish it again.
     */
    private void dismissLoadingView() {
        if (isRefreshing) {
            isRefreshing = false;
            mRefreshLayout.finishRefreshing();
        }
        if (isLoading) {
            isLoading = false;
            mRefreshLayout.finishLoadmore();
        }
    }
    @Override
    public void onClick(View v) {

    }


    //友盟
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        // Every resume, including a return from the detail or reason screens, reloads the first
        // page so status changes show up.
        requestGoodsOrder(false);
    }

}
