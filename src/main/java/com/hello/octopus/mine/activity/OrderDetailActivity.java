/*
 * Shows one service order's details and lets the viewer act on it, depending on the order's status
 * and on whether the order type is 1 or any other value. initData reads a bean, an order type and
 * an order id from the launching Intent and draws the bean at once. If an id is present it also
 * requests the order from the server, and a successful reply replaces the bean and redraws the
 * screen. showData fills the views and then hands over to initButton, which decides which action
 * buttons are visible. Clicks go to updateOrder, startService or SUtils helpers, and a successful
 * status change ends in a dialog whose confirmation closes the screen.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.UpdateOrderHttpService;
import com.hello.octopus.mine.bean.OrderManageBean;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.XCRoundRectImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also used as the POST parameter name in getOrderBeanById, so the Intent key and the request
     * field are the same string.
     */
    public static final String INTENT_ORDER_ID = "orderId";

    private static final String TAG = "OrderDetailActivity";
    private XCRoundRectImageView ivGoodsPic;
    private TextView tvName;
    private TextView tvClass;
    private TextView tvTime;
    private TextView tvState;
    private TextView tvCost;
    private Button mBtnLetter;
    private Button mBtnReject;
    private Button mBtnComplain;
    private Button mBtnAccept;
    private Button mBtnFinish;
    private Button mBtnStartService;
    /**
     * Starts as the Intent's serializable extra and is replaced by the parsed server result;
     * showData, initButton and every click action read it.
     */
    private OrderManageBean mOrderDetail;
    /**
     * Assigned from getIntExtra with a default of 0, so after initData it is never null and
     * unboxes in the comparisons with 1; a missing extra behaves like any non-1 type.
     */
    private Integer mOrderType;

    private RelativeLayout ll_service_address;
    private TextView tv_hint_address;

    public static String INTENT_ORDER_DETAIL = "intent_order_detail";
    public static String INTENT_ORDER_TYPE = "order_type";

    /**
     * Set in findViews and cleared in onDestroy while it still points at this screen.
     */
    public static OrderDetailActivity instance = null;

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("订单详情");
    }


    @Override
    protected void findViews() {
        instance = this;
        ivGoodsPic = (XCRoundRectImageView) findViewById(R.id.xri_goods_pic);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvClass = (TextView) findViewById(R.id.tv_hint_class);
        tvTime = (TextView) findViewById(R.id.tv_hint_time);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvCost = (TextView) findViewById(R.id.tv_hint_cost);
        // The buttons use tv_ view ids, and onClick switches on exactly these ids, so the layout
        // ids and the cases must stay in step.
        mBtnLetter = (Button) findViewById(R.id.tv_send_msg);
        mBtnReject = (Button) findViewById(R.id.tv_reject);
        mBtnComplain = (Button) findViewById(R.id.tv_complain);
        mBtnAccept = (Button) findViewById(R.id.tv_accept);
        mBtnFinish = (Button) findViewById(R.id.tv_finish);
        mBtnStartService = (Button) findViewById(R.id.tv_start_service);

        mBtnLetter.setOnClickListener(this);
        mBtnReject.setOnClickListener(this);
        mBtnComplain.setOnClickListener(this);
        mBtnAccept.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);
        mBtnStartService.setOnClickListener(this);

        ll_service_address = (RelativeLayout)findViewById(R.id.ll_service_address);
        tv_hint_address = (TextView)findViewById(R.id.tv_hint_address);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        BaiduStatService.onResume(this, "OrderDetailActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        BaiduStatService.onPause(this, "OrderDetailActivity");
    }

    @Override
    public void onClick(View v) {
        // Accept and finish post the new status directly ("2" and "5"). Reject and complain go
        // through SUtils.submitReason with a SubmitReasonActivity operation type instead of
        // changing the status here.
        switch (v.getId()) {
            case R.id.tv_accept:
                updateOrder(mOrderDetail, "2");
                MobclickAgent.onEvent(this, "RECIVE_OEDERDETAIL_RECIVE_TOUCH");
                break;
            case R.id.tv_complain:
                MobclickAgent.onEvent(this, "SEND_ORDERDETAIL_COMPLAINT_TOUCH");
                SUtils.submitReason(this, mOrderDetail, SubmitReasonActivity.OPERATION_TYPE_complain);
                break;
            case R.id.tv_finish:
                updateOrder(mOrderDetail, "5");
                break;
            case R.id.tv_reject:
                SUtils.submitReason(this, mOrderDetail, SubmitReasonActivity.OPERATION_TYPE_reject);
                MobclickAgent.onEvent(this, "RECIVE_OEDERDETAIL_REFUSE_TOUCH");
                break;
            case R.id.tv_send_msg:
                // Both order types log the same event, and the message is sent the same way for
                // every type.
                MobclickAgent.onEvent(this, "RECIVE_OEDERDETAIL_PRIVATELETTER_TOUCH");
                SUtils.sendMessage(this, mOrderDetail.getUserId(), mOrderDetail.getUserName(), mOrderDetail.getHeadPic(), mOrderDetail.getUserIdEn());
                break;
            case R.id.tv_start_service:
                startService(mOrderDetail);
                break;
        }
    }

    /**
     * Overloads Context.startService by its parameter type and does not start an Android Service.
     * It posts the order's service category order id; on success a reminder dialog appears and its
     * confirmation finishes this screen, while a server message or a failure only shows a toast.
     */
    public void startService(OrderManageBean bean) {
        UpdateOrderHttpService uohs = new UpdateOrderHttpService(this);
        uohs.setCallBack(new UpdateOrderHttpService.ICallBack() {

            @Override
            public void success(Object obj) {
                DialogHelper.showRemindDialog(OrderDetailActivity.this, "已开始服务", "确定", new DialogListener() {
                    @Override
                    public void handleMessage() {
                        finish();
                    }
                });
            }

            @Override
            public void showToast(String msg) {
                ToastHelper.shortShow(OrderDetailActivity.this, msg);
            }

            @Override
            public void failure() {
                ToastHelper.shortShow(OrderDetailActivity.this, "请求失败");
            }
        });
        uohs.startService(bean.getServiceCategoryOrderId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Picks the back-navigation analytics event by order type: type 1 logs the SEND_ event and
        // every other type, including the default 0, logs the RECIVE_ event.
        if (mOrderType == 1) {
            MobclickAgent.onEvent(this, "SEND_ORDERDETAIL_BACK_TOUCH");
        } else {
            MobclickAgent.onEvent(this, "RECIVE_OEDERDETAIL_BACK_TOUCH");
        }
        // A newer instance may already have run findViews and replaced the static field before
        // this one is destroyed, so the field is cleared only when it still refers to this screen.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        mOrderDetail = (OrderManageBean) intent.getSerializableExtra(INTENT_ORDER_DETAIL);
        // The default of 0 falls into the non-1 branch of every check in this class.
        mOrderType = intent.getIntExtra(INTENT_ORDER_TYPE, 0);
        final String orderId = intent.getStringExtra(INTENT_ORDER_ID);
        LogUtils.d("OrderDetailActivity:initData [bean:" + mOrderDetail + "]");
        LogUtils.d("OrderDetailActivity:initData [orderId:"+orderId+"]");
        LogUtils.d("OrderDetailActivity.mOrderType: " + mOrderType);

        // showData first draws whatever bean came with the Intent, or nothing if there was none.
        // If the request succeeds, its callback calls showData again with the server's bean, so
        // the screen can be drawn twice.
        getOrderBeanById(orderId);
        showData();
    }

    private void getOrderBeanById(final String orderId) {
        // With a null or empty id no request is made, and the screen shows only the Intent's bean.
        if (StringUtils.isEmpty(orderId)) {
            return;
        }

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put(INTENT_ORDER_ID, orderId);

        // 1 = POST
        StringRequest request = new StringRequest(1, Url.getOrderDetail.getUrl(),
                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body shows the same "网络不给力" toast as onFailure. A parsed result
                        // with code "0" replaces the bean and redraws the screen, any other code
                        // shows the server's message, and an unparseable body (null result) does
                        // nothing.
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                            if (responseResult != null && responseResult.getCode().equals("0")) {
                                try {
                                    mOrderDetail = JSONHelper.parseObject(responseResult.getResult(), OrderManageBean.class);
                                    showData();
                                } catch (Exception e) {
                                    LogUtils.d("onResponse: " + e.getLocalizedMessage());
                                }
                            } else if (responseResult != null) {
                                ToastHelper.shortShow(OrderDetailActivity.this, responseResult.getMsg());
                            }
                        } else {
                            ToastHelper.shortShow(OrderDetailActivity.this, "网络不给力");
                        }
                    }

                    @Override
                    public void onFailure(HttpError e) {
                        ToastHelper.shortShow(OrderDetailActivity.this, "网络不给力");
                    }
                });
        request.setPostParameters(parameters);
        request.execute();

    }

    /**
     * Does nothing while no bean is loaded. Example: a category named "X" with mode "2" shows
     * "X·线下". The time line is the shortened start time, then "*", then the hours followed by the
     * converted duration unit.
     */
    private void showData() {
        if (mOrderDetail != null) {
            String text = mOrderDetail.getServiceCategoryName();
            String mode = mOrderDetail.getMode();
            // "1".equals(mode) is null-safe, so a missing mode is shown as offline.
            if ("1".equals(mode)) {
                text = text + "·" + "线上";
            } else {
                //服务模式 1:线上，其余为线下
                text = text + "·" + "线下";
            }
            tvName.setText((mOrderDetail.getUserName()));
            tvClass.setText(text);
            String hour = mOrderDetail.getServiceHours();
            String unit = SUtils.convertToUnit(mOrderDetail.getDurationUnit());
            tvTime.setText(SUtils.subTime(mOrderDetail.getServiceStartTime()) + "*" + hour+unit);
            ImageLoaderHelper.displayImage(ivGoodsPic,mOrderDetail.getHeadPic());
            // The fee is shown as the raw total fee followed by "鱼豆", with no formatting.
            tvCost.setText(mOrderDetail.getTotalFee()+"鱼豆");

            String sL = mOrderDetail.getServiceLocation();
            // With a location, its text view and the address row are shown. Without one, the
            // whole address row is hidden.
            if (!StringUtils.isEmpty(sL)) {
                tv_hint_address.setText(sL);
                tv_hint_address.setVisibility(View.VISIBLE);
                ll_service_address.setVisibility(View.VISIBLE);
            } else {
                ll_service_address.setVisibility(View.GONE);
            }

            // Called only with a non-null bean, which initButton reads without checking.
            initButton();
        }
    }

    /**
     * Complain, finish and start-service are hidden first, so a redraw after the server refresh
     * never keeps buttons from an earlier status. Each status branch then sets the label, colour
     * and buttons, and the final type-1 block overrides the result. Example: status "1" with type
     * 1 first shows letter, reject and accept, and the final block then hides reject and accept,
     * leaving only the letter button. An unknown or null status matches no branch, so letter,
     * reject and accept keep their previous visibility unless type 1 forces them.
     */
    private void initButton() {
        String state = mOrderDetail.getOrderStatus();
        mBtnComplain.setVisibility(View.GONE);
        mBtnFinish.setVisibility(View.GONE);
        mBtnStartService.setVisibility(View.GONE);
        //订单状态
        // 1:待接单 2:接单 3:超时未接拒绝
        // 4:超时未完成拒绝 5:完成
        if ("1".equals(state)) {//待接单
            if (mOrderType == 1) {
                tvState.setText("•等待接单");
            } else {
                tvState.setText("•待接单");
            }
            tvState.setTextColor(getResources().getColor(R.color.color_fcb535));
            mBtnLetter.setVisibility(View.VISIBLE);
            mBtnReject.setVisibility(View.VISIBLE);
            mBtnAccept.setVisibility(View.VISIBLE);
        } else if ("2".equals(state)) {//接单
            tvState.setText("已接单");
            tvState.setTextColor(getResources().getColor(R.color.color_999999));
            mBtnLetter.setVisibility(View.VISIBLE);
            mBtnReject.setVisibility(View.GONE);
            mBtnAccept.setVisibility(View.GONE);

            // buttonStatus decides the extra action: type 1 with "2" shows the finish button, and
            // any other type with "1" shows the start-service button.
            String buttonStatus = mOrderDetail.getButtonStatus();
            if (mOrderType == 1) {
                mBtnComplain.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(buttonStatus) && "2".equals(buttonStatus)) {
                    //完成订单
                    mBtnFinish.setVisibility(View.VISIBLE);
                }
            } else {//接单
                if (!StringUtils.isEmpty(buttonStatus) && "1".equals(buttonStatus)) {
                    //开始服务按钮
                    mBtnStartService.setVisibility(View.VISIBLE);
                }
            }

        } else if ("3".equals(state)) {//超时未接拒绝
            if (mOrderType == 1) {
                tvState.setText("已超时");
            } else {
                tvState.setText("已拒绝");
            }
            tvState.setTextColor(getResources().getColor(R.color.color_333333));
            mBtnLetter.setVisibility(View.VISIBLE);
            mBtnReject.setVisibility(View.GONE);
            mBtnAccept.setVisibility(View.GONE);
        } else if ("4".equals(state)) {//超时未完成拒绝
            tvState.setText("已超时");
            tvState.setTextColor(getResources().getColor(R.color.color_ff8a8a));
            mBtnLetter.setVisibility(View.VISIBLE);
            mBtnReject.setVisibility(View.GONE);
            mBtnAccept.setVisibility(View.GONE);
        } else if ("5".equals(state)) {//完成
            tvState.setText("已完成");
            tvState.setTextColor(getResources().getColor(R.color.color_999999));
            if (mOrderType == 1) {
                mBtnComplain.setVisibility(View.VISIBLE);
            } else {
                mBtnReject.setVisibility(View.GONE);
                mBtnAccept.setVisibility(View.GONE);
            }
        }
        // Runs after every branch. Type 1 always gets a visible letter button in the confirm style
        // and never sees reject or accept, whatever the status.
        if (mOrderType == 1) {
            mBtnLetter.setVisibility(View.VISIBLE);
            mBtnLetter.setBackgroundResource(R.drawable.selector_button_confirm);
            mBtnLetter.setTextColor(getResources().getColor(R.color.white));
            mBtnReject.setVisibility(View.GONE);
            mBtnAccept.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the new status with an empty third argument. The success text depends on the status:
     * "2" gives "接单成功", "5" gives "完成订单", and any other status gives an empty dialog message.
     * Within this class it is called only with "2" and "5".
     */
    public void updateOrder(OrderManageBean bean, final String orderStatus) {
        UpdateOrderHttpService uohs = new UpdateOrderHttpService(this);
        uohs.setCallBack(new UpdateOrderHttpService.ICallBack() {

            @Override
            public void success(Object obj) {
                String text = "";
                if ("2".equals(orderStatus)) {
                    text = "接单成功";
                } else if ("5".equals(orderStatus)) {
                    text = "完成订单";
                }
                DialogHelper.showRemindDialog(OrderDetailActivity.this, text, "确定", new DialogListener() {
                    @Override
                    public void handleMessage() {
                        finish();
                    }
                });
            }

            @Override
            public void showToast(String msg) {
                ToastHelper.shortShow(OrderDetailActivity.this, msg);
            }

            @Override
            public void failure() {
                ToastHelper.shortShow(OrderDetailActivity.this, "请求失败");
            }
        });
        uohs.sendAccpetOrRejectPost(bean.getServiceCategoryOrderId(), orderStatus, "");
    }

}
