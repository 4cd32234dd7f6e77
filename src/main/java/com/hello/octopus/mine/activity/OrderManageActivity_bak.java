/*
 * Shows a paged list of orders whose mode comes from an integer order type in the launching
 * intent: type 2 gets the "接单管理" title, and any other value gets the "陪玩订单" title plus a rules
 * icon. initData reads the type, sets the title, builds the adapter and then the refresh layout,
 * which also sends the first page request; onResume requests the first page again. A pull-down
 * sets isRefreshing and a pull-up sets isLoading before requestGoodsOrder runs. The page callback
 * then merges results into orderList, switches between the empty view and the list, and clears
 * those flags. Row buttons send an operation code that leads to messaging, a reason form, the
 * detail screen, or a status update that reloads the list after the user confirms.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dream.base.BaseActivity;
import com.dream.base.common.PageRequestListener;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.CommonTitleView;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.mine.OrderListRequestByPage;
import com.hello.octopus.mine.UpdateOrderHttpService;
import com.hello.octopus.mine.adapter.OrderManageAdapter;
import com.hello.octopus.mine.bean.OrderManageBean;
import com.hello.octopus.order.activity.RulePlayerWebActivity;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.ToastHelper;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:订单管理
 * 1 陪玩订单
 * 2 接单管理
 */

@Router("order_manage")
public class OrderManageActivity_bak extends BaseActivity {
    /**
     * Extra key under which callers pass the int order type; initData reads it with a default of
     * 0, which takes the non-2 branch everywhere.
     */
    public static String INTENT_ORDER_TYPE = "order_type";
    private CommonEmptyView commonEmptyView;
    /**
     * 订单列表
     */
    private ArrayList<OrderManageBean> orderList = new ArrayList<>();
    // 陪玩订单列表界面
    private RecyclerView mRVOrderManage;
    private TwinklingRefreshLayout mRefreshLayout;
    private OrderManageAdapter mAdapter;
    /**
     * Set only when the refresh layout itself starts a pull, so dismissLoadingView knows which
     * animation to stop; requests from onResume or after an update leave both flags false.
     */
    private boolean isRefreshing = false;
    private boolean isLoading = false;
    // 订单类型
    private Integer orderType;
    /**
     * Created once and reused by every requestGoodsOrder call, with isLoadMore telling it whether
     * this is a first-page or follow-on request.
     */
    private OrderListRequestByPage requestByPage;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
    }
    /***
     * 初始化标题
     */
    private void initTitle() {
        // Only types other than 2 get the rules icon and its click handler that opens the rules
        // page.
        if (orderType != 2) {
            commonTitleView.setRightIcon(R.drawable.player_rule);
            commonTitleView.setOnRightClick(new CommonTitleView.OnTitleClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转到陪玩规则
                    Intent intent = new Intent(instance, RulePlayerWebActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(instance, "ACCOMPANYORDER_RULES_TOUCH");
                }
            });
        }

    }

    @Override
    protected void findViews() {
        requestByPage = new OrderListRequestByPage();
        commonEmptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.order);

        mRVOrderManage = (RecyclerView) findViewById(R.id.rv_order_manage);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.mall_order_item_refreshLayout);


    }

    /***
     * 初始化刷新控件
     */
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
                // 刷新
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
                // Marks a pull-up so dismissLoadingView stops the footer; true makes a non-empty
                // response append to orderList instead of replacing it.
                isLoading = true;
                //加载更多操作
                requestGoodsOrder(true);

            }
        });
        //主动请求消息----
        requestGoodsOrder(false);
    }

    /**
     * 订单列表
     */
    private void initOrderManageAdapter() {
        // The adapter receives the order type as well as the host activity.
        mAdapter = new OrderManageAdapter(this, orderType);
        mRVOrderManage.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRVOrderManage.setLayoutManager(manager);
        mAdapter.setButtonCallBack(new OrderManageAdapter.ButtonOnClickCallBack() {
            @Override
            public void onClick(OrderManageBean bean, int operation) {

                // Operation codes 1 to 6 each map to one action; any other code falls through
                // every branch and does nothing.
                if (operation == 1) {
                    // 发送消息
                    SUtils.sendMessage(instance, bean.getUserId(), bean.getUserName(), bean.getHeadPic(), bean.getUserIdEn());
                    // 发送私信
                    if ("1".equals(String.valueOf(orderType))) {
                        MobclickAgent.onEvent(instance, "ACCOMPANYORDER_PRIVATELETTER_TOUCH");
                    } else {
                        MobclickAgent.onEvent(instance, "RECIVEORDER_PRIVATELETTER_TOUCH");
                    }
                } else if (operation == 2) {
                    // 拒绝
                    SUtils.submitReason(instance, bean, SubmitReasonActivity.OPERATION_TYPE_reject);
                    // The reject event is logged only for types other than 1; the reason form
                    // opens for every type.
                    if (!"1".equals(String.valueOf(orderType))) {
                        MobclickAgent.onEvent(instance, "RECIVEORDER_REFUSE_TOUCH");
                    }
                } else if (operation == 3) {
                    //接单
                    if (!"1".equals(String.valueOf(orderType))) {
                        MobclickAgent.onEvent(instance, "RECIVEORDER_RECIVE_TOUCH");
                    }
                    // Accepting sends status "2", the same value the success handler maps to its
                    // accepted message.
                    updateOrder(bean, "2");
                } else if (operation == 4) {
                    // 投诉
                    SUtils.submitReason(instance, bean, SubmitReasonActivity.OPERATION_TYPE_complain);
                    if ("1".equals(String.valueOf(orderType))) {
                        MobclickAgent.onEvent(instance, "ACCOMPANYORDER_COMPLAINT_TOUCH");
                    }
                } else if (operation == 5) {
                    // 订单详情
                    gotoOrderDetail(bean);
                } else if (operation == 6) {
                    // 完成订单
                    updateOrder(bean, "5");
                }
            }
        });

    }

    /***
     * 更新订单状态
     */
    public void updateOrder(OrderManageBean bean, final String orderStatus) {
        // A new service object is built for each update. On success a dialog shows text chosen by
        // the status ("2" or "5", any other value gives an empty message), and confirming it
        // reloads the first page.
        UpdateOrderHttpService uohs = new UpdateOrderHttpService(this);
        uohs.setCallBack(new UpdateOrderHttpService.ICallBack() {
            @Override
            public void success(Object obj) {
                String info = "";
                if ("2".equals(orderStatus)) {
                    info = "接单成功";
                } else if ("5".equals(orderStatus)) {
                    info = "完成订单";
                }
                DialogHelper.showRemindDialog(instance, info, "确定", new DialogListener() {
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
                ToastHelper.shortShow(instance, "请求失败");
            }
        });
        // The order id and the new status go out with an empty string as the third argument.
        uohs.sendAccpetOrRejectPost(bean.getServiceCategoryOrderId(),orderStatus,"");
    }

    /**
     * 进入订单详情
     *
     * @param bean
     */
    private void gotoOrderDetail(OrderManageBean bean) {
        Intent intent = new Intent(instance, OrderDetailActivity.class);
        // The whole bean travels as an extra, so it must be a type that Intent.putExtra accepts,
        // and the type is passed along so the detail screen knows the mode.
        intent.putExtra(OrderDetailActivity.INTENT_ORDER_DETAIL, bean);
        intent.putExtra(OrderDetailActivity.INTENT_ORDER_TYPE, orderType);
        startActivity(intent);
    }

    /**
     * 请求订单
     *
     * @param isLoadMore
     */
    public void requestGoodsOrder(final boolean isLoadMore) {

        requestByPage.request(isLoadMore, orderType, "");
        // Each call installs a new listener on the shared pager, replacing the one from the
        // previous call.
        requestByPage.setRequestListener(new PageRequestListener<OrderManageBean>() {
            @Override
            public void onSuccess(int currentPage, boolean isLoadMore, List<OrderManageBean> result) {
                Log.d("OrderListRequestByPage", "onSuccess.response:" + result);
                // Merge rules: an empty result on a first-page request clears the list, while an
                // empty result on load-more keeps it unchanged. A non-empty result is appended on
                // load-more and replaces the list otherwise. Example: with 10 rows shown, a
                // load-more with 0 results leaves 10, and a refresh with 0 results leaves 0 and
                // shows the empty view.
                if (result == null || result.size() == 0) {
                    // 没有更多了
                    if (!isLoadMore) {
                        orderList.clear();
                        if (result != null) {
                            orderList.addAll(result);
                        }
                    }
                } else {
                    // 有数据
                    if (isLoadMore) {
                        // 加载更多
                        orderList.addAll(result);
                    } else {
                        orderList.clear();
                        orderList.addAll(result);
                    }
                }
                // The visibility is decided from the merged list, not from this page, so an empty
                // later page still keeps the list visible.
                if (orderList.size() == 0) {
                    commonEmptyView.setVisibility(View.VISIBLE);
                    mRVOrderManage.setVisibility(View.GONE);
                } else {
                    commonEmptyView.setVisibility(View.GONE);
                    mRVOrderManage.setVisibility(View.VISIBLE);
                }
                //停止刷新
                dismissLoadingView();
                // The adapter is handed the same orderList instance each time and then told to
                // redraw everything.
                mAdapter.setData(orderList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int currentPage, String errorMsg) {
                ToastUtil.showShort(instance, "" + errorMsg);
                //停止刷新
                dismissLoadingView();
                // On failure the current rows stay and are handed back to the adapter; only the
                // error text is shown as a toast.
                mAdapter.setData(orderList);
            }
        });
    }

    private void dismissLoadingView() {
        // Each flag is checked and cleared on its own, so if a refresh and a load-more are both
        // pending, both animations are stopped.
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
    protected void initData() {

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // Any value other than 2, including the default 0 when the extra is missing, is treated as
        // the accompany-order list.
        orderType = intent.getIntExtra(INTENT_ORDER_TYPE, 0);
        initTitle();
        if (orderType == 2) {
            commonTitleView.setTitle("接单管理");
            MobclickAgent.onEvent(instance, "RECIVEORDER_ORDER_TOUCH");
        } else {
            commonTitleView.setTitle("陪玩订单");
            MobclickAgent.onEvent(instance, "ACCOMPANYORDER_ORDER_TOUCH");
        }
        // The adapter must be built before initRefreshView, because that method requests
        // immediately and the response handler calls mAdapter.setData.
        initOrderManageAdapter();
        initRefreshView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page whenever the screen returns to the foreground, so status changes
        // made on the detail or reason screens appear in the list.
        requestGoodsOrder(false);
    }

    /***
     * 测试数据
     */
    private void testData() {
        List<OrderManageBean> list = new ArrayList<>();
        OrderManageBean bean = new OrderManageBean();
        bean.setOrderStatus("1");
        bean.setMode("1");
        bean.setServiceCategoryName("王者荣耀");
        bean.setServiceStartTime("明天 11:20");
        bean.setServiceCategoryOrderId("1");
        bean.setUserName("测试用户");
        bean.setHeadPic("ss");
        bean.setUserIdEn("sdfsdf");
        bean.setTotalFee("20.00");
        list.add(bean);

        bean = new OrderManageBean();
        bean.setOrderStatus("2");
        bean.setMode("2");
        bean.setServiceCategoryName("绝地拉屎");
        bean.setServiceStartTime("今天 10:12");
        bean.setServiceCategoryOrderId("2");
        bean.setUserName("测试用户");
        bean.setHeadPic("ss");
        bean.setUserIdEn("sdfsdf");
        bean.setTotalFee("22.00");
        list.add(bean);

        bean = new OrderManageBean();
        bean.setOrderStatus("3");
        bean.setMode("1");
        bean.setServiceCategoryName("快乐吃鸡");
        bean.setServiceStartTime("今天 20:35");
        bean.setServiceCategoryOrderId("3");
        bean.setUserName("测试用户");
        bean.setHeadPic("ss");
        bean.setUserIdEn("sdfsdf");
        bean.setTotalFee("23.00");
        list.add(bean);

        bean = new OrderManageBean();
        bean.setOrderStatus("4");
        bean.setMode("2");
        bean.setServiceCategoryName("痛苦做鸭");
        bean.setServiceStartTime("后天 23:59");
        bean.setServiceCategoryOrderId("4");
        bean.setUserName("测试用户");
        bean.setHeadPic("ss");
        bean.setUserIdEn("sdfsdf");
        bean.setTotalFee("24.00");
        list.add(bean);

        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();

    }



    @Override
    protected int setLayoutRes() {
        return R.layout.activity_order_manage;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
