/*
 * Loads one goods order from the server by its order id and fills the detail screen with the
 * goods, receiver address, order and delivery information. The id comes either from a serialized
 * list item passed as "orderItem" or from a plain "orderId" string extra. The response's three
 * JSON objects "ra", "coOrder" and "co" are combined into goodsOrderDetailBean, which
 * initOrderDeatilData renders and every button handler later reads. Click listeners are attached
 * only after that bean has been filled, so no handler runs before the data exists. The buttons
 * copy the express number, open a chat with the goods' customer service user, fetch and offer to
 * dial a service phone number, or confirm receipt.
 */
package com.hello.octopus.mine.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.base.common.DateUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.bean.AddressBean;
import com.hello.octopus.mall.bean.GoodsBean;
import com.hello.octopus.mall.bean.GoodsOrder;
import com.hello.octopus.mall.bean.GoodsOrderDetailBean;
import com.hello.octopus.message.activity.ChatActivity;
import com.hello.octopus.mine.GoodsListItemBean;
import com.hello.octopus.mine.bean.ServicePhoneBean;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 商品订单详情
 */
public class GoodsOrderDetailActivity extends BaseActivity {

    private ImageView goodsPic;
    private TextView goodsName;
    private TextView goodsPrice;
    private TextView goodsCount;
    private TextView receiverName;
    private TextView receiverPhone;
    private TextView receiverAddress;
    private TextView orderNo;
    private TextView orderTime;
    private TextView payment;
    private TextView orderPrice;
    private TextView delivery;
    private TextView deliveryNo;
    private TextView copyBtn;

    private TextView sendMessageBtn;
    private TextView callPhoneBtn;
    private TextView confirmReceiveBtn;
    private LinearLayout toolsLinearLayout;
    /**
     * Stays null until the first detail response parses without a JSONException; onClick
     * dereferences it without a check, which is why the listeners are attached only inside
     * initOrderDeatilData.
     */
    private GoodsOrderDetailBean goodsOrderDetailBean;
    private TextView tv_remark;
    /**
     * Set only when the screen is opened with an "orderItem" extra; confirmReceive takes its id
     * from here in preference to orderId.
     */
    private GoodsListItemBean goodsItemBean;
    /**
     * The order id sent as "coOrderId" both to load the details and, when goodsItemBean is null,
     * to confirm receipt.
     */
    private String orderId;
    private RelativeLayout rl_delivery_no;
    private RelativeLayout rl_delivery_way;
    private RelativeLayout rl_remark;

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_goods_order_detail;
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
        goodsPic = (ImageView) findViewById(R.id.goods_pic);
        goodsName = (TextView) findViewById(R.id.goods_name);
        goodsPrice = (TextView) findViewById(R.id.goods_price);
        goodsCount = (TextView) findViewById(R.id.goods_count);
        receiverName = (TextView) findViewById(R.id.take_delivery_name);
        receiverPhone = (TextView) findViewById(R.id.take_delivery_mobile);
        receiverAddress = (TextView) findViewById(R.id.take_delivery_address);
        orderNo = (TextView) findViewById(R.id.order_no);
        orderTime = (TextView) findViewById(R.id.order_time);
        payment = (TextView) findViewById(R.id.order_payment);
        orderPrice = (TextView) findViewById(R.id.order_amount);
        delivery = (TextView) findViewById(R.id.order_delivery);
        deliveryNo = (TextView) findViewById(R.id.order_delivery_no);
        copyBtn = (TextView) findViewById(R.id.order_copy_delivery_no);
        sendMessageBtn = (TextView) findViewById(R.id.order_send_message);
        callPhoneBtn = (TextView) findViewById(R.id.order_call_phone);
        confirmReceiveBtn = (TextView) findViewById(R.id.order_confirm_receive);
        toolsLinearLayout = (LinearLayout) findViewById(R.id.order_detail_tools);
        rl_delivery_no = (RelativeLayout) findViewById(R.id.rl_delivery_no);
        rl_delivery_way = (RelativeLayout) findViewById(R.id.rl_delivery_way);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_order_remarks);
        tv_remark = (TextView) findViewById(R.id.order_remark_content);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A serialized item takes precedence: the "orderId" string extra is read only when
        // "orderItem" is absent, so passing both ignores the string.
        goodsItemBean = (GoodsListItemBean) intent.getSerializableExtra("orderItem");
        if (goodsItemBean == null) {
            orderId = intent.getStringExtra("orderId");
        } else {
            orderId = goodsItemBean.getCoOrderId();
        }

        // Loading starts right after the id is resolved; the screen shows only its layout defaults
        // until the response arrives.
        getGoodsOrderDetail();

    }

    /**
     * 获取订单详情
     */
    private void getGoodsOrderDetail() {
        HashMap<String, String> parameters = new HashMap<>();
        // An empty or null id only shows a toast; no request is built, so the screen stays
        // unfilled and no button listeners are ever set.
        if (StringUtils.isEmpty(orderId)) {
            ToastHelper.shortShow(instance, "订单ID 不存在");
        } else {
            parameters.put("coOrderId", orderId);
            StringRequest request = new StringRequest(1, Url.getGoodsOrderDetail.getUrl(), new StringRequesetListener() {
                @Override
                public void onResponse(String response) {
                    // An empty body is reported with the same toast as a transport failure.
                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                        // Only code "0" renders the order; any other code shows the server's
                        // message, and an unparseable body that yields a null result shows
                        // nothing.
                        if (responseResult != null && responseResult.getCode().equals("0")) {
                            try {
                                // If any of the three keys is missing, getJSONObject throws before
                                // the bean is assigned, so the exception is only logged and
                                // nothing is rendered.
                                AddressBean address = JSONUtils.jsonObjectToBean(AddressBean.class, responseResult.getResult().getJSONObject("ra"));
                                GoodsOrder goodsOrder = JSONUtils.jsonObjectToBean(GoodsOrder.class, responseResult.getResult().getJSONObject("coOrder"));
                                GoodsBean goodsBean = JSONUtils.jsonObjectToBean(GoodsBean.class, responseResult.getResult().getJSONObject("co"));
                                goodsOrderDetailBean = new GoodsOrderDetailBean();
                                goodsOrderDetailBean.setCo(goodsBean);
                                goodsOrderDetailBean.setCoOrder(goodsOrder);
                                goodsOrderDetailBean.setRa(address);
                                initOrderDeatilData();
                            } catch (JSONException e) {
                                LogUtils.e("onResponse: " + e.getLocalizedMessage());
                            }
                        } else if (responseResult != null) {
                            ToastHelper.shortShow(instance, responseResult.getMsg());
                        }
                    } else {
                        ToastHelper.shortShow(instance, "网络不给力");
                    }
                }

                @Override
                public void onFailure(HttpError e) {
                    ToastHelper.shortShow(instance, "网络不给力");
                }
            });
            request.setPostParameters(parameters);
            request.execute();
        }
    }

    /**
     * 填充数据
     */
    private void initOrderDeatilData() {
        // The cover image is requested only for a non-empty URL; otherwise the image view keeps
        // whatever the layout gives it.
        if (!StringUtils.isEmpty(goodsOrderDetailBean.getCo().getCoCoverPic())) {
            ImageLoaderHelper.displayImage(goodsPic,
                    goodsOrderDetailBean.getCo().getCoCoverPic());
        }
        // With no remark the whole remark row is hidden rather than showing an empty label.
        if (!StringUtils.isEmpty(goodsOrderDetailBean.getCoOrder().getCoOrderRemark())) {
            tv_remark.setText(goodsOrderDetailBean.getCoOrder().getCoOrderRemark());
        } else {
            rl_remark.setVisibility(View.GONE);
        }


        // The creation date arrives as a numeric string, is parsed to a long and handed to
        // DateUtil with the "yyyy-MM-dd HH:mm" pattern.
        String orderTimeStr = DateUtil.getDateByFormat(Long.parseLong(goodsOrderDetailBean.getCoOrder().getCoOrderCreateDate()), "yyyy-MM-dd HH:mm");
        goodsName.setText(goodsOrderDetailBean.getCo().getCoName());
        goodsPrice.setText(goodsOrderDetailBean.getCo().getCoPrice() + "鱼豆");
        goodsCount.setText("x" + goodsOrderDetailBean.getCoOrder().getcCount());
        receiverName.setText(goodsOrderDetailBean.getRa().getRaName());
        receiverPhone.setText(goodsOrderDetailBean.getRa().getRaMobile());
        receiverAddress.setText(goodsOrderDetailBean.getRa().getRaAreaAddress() + "  " + goodsOrderDetailBean.getRa().getRaAddress());
        orderNo.setText(goodsOrderDetailBean.getCoOrder().getCoOrderOrderNo());
        orderTime.setText(orderTimeStr);
        // The payment method label is fixed text and is not read from the response.
        payment.setText("余额");
        // The total is computed here from unit price times count instead of being read from the
        // order, then rounded by convert.
        double coPrice = Double.parseDouble(goodsOrderDetailBean.getCo().getCoPrice());
        int count = Integer.parseInt(goodsOrderDetailBean.getCoOrder().getcCount());
        // Example: price "0.1" and count "3" multiply to 0.30000000000000004, which convert turns
        // into 0.3, so the label reads "0.3鱼豆".
        double all = convert(coPrice * count);
        orderPrice.setText(all + "鱼豆");
        delivery.setText(goodsOrderDetailBean.getCoOrder().getCoOrderExpressName());
        deliveryNo.setText(goodsOrderDetailBean.getCoOrder().getCoOrderExpressNo());

        // All four buttons share this activity as their click listener and are told apart by view
        // id in onClick.
        copyBtn.setOnClickListener(this);
        sendMessageBtn.setOnClickListener(this);
        callPhoneBtn.setOnClickListener(this);
        confirmReceiveBtn.setOnClickListener(this);
        // State "1" shows the chat and call buttons but not confirm, and hides both express rows.
        if (goodsOrderDetailBean.getCoOrder().getCoOrderState().equals("1")) {
            sendMessageBtn.setVisibility(View.VISIBLE);
            callPhoneBtn.setVisibility(View.VISIBLE);
            confirmReceiveBtn.setVisibility(View.GONE);
            toolsLinearLayout.setVisibility(View.VISIBLE);
            rl_delivery_way.setVisibility(View.GONE);
            rl_delivery_no.setVisibility(View.GONE);
        } else if (goodsOrderDetailBean.getCoOrder().getCoOrderState().equals("-1")) {
            sendMessageBtn.setVisibility(View.GONE);
            callPhoneBtn.setVisibility(View.GONE);
            confirmReceiveBtn.setVisibility(View.GONE);
            toolsLinearLayout.setVisibility(View.GONE);
            rl_delivery_way.setVisibility(View.GONE);
            rl_delivery_no.setVisibility(View.GONE);
        } else if (goodsOrderDetailBean.getCoOrder().getCoOrderState().equals("2")) {
            sendMessageBtn.setVisibility(View.VISIBLE);
            callPhoneBtn.setVisibility(View.VISIBLE);
            confirmReceiveBtn.setVisibility(View.VISIBLE);
            toolsLinearLayout.setVisibility(View.VISIBLE);
        } else {
            sendMessageBtn.setVisibility(View.GONE);
            callPhoneBtn.setVisibility(View.GONE);
            confirmReceiveBtn.setVisibility(View.GONE);
            toolsLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_copy_delivery_no:
                LogUtils.e("onClick: 拷贝运单号");
                // Copies whatever express number the loaded order holds, even when that row is
                // hidden.
                CopyToClipboard(instance, goodsOrderDetailBean.getCoOrder().getCoOrderExpressNo());
                break;
            case R.id.order_send_message:
                LogUtils.e("onClick: 发送消息:" + goodsOrderDetailBean.getCo().getcCustomerServiceUserId());
                GoodsBean bean = goodsOrderDetailBean.getCo();

                sendMessage(bean);
                break;
            case R.id.order_call_phone:
                LogUtils.e("onClick: 客服电话");
                callServicePhone();
                break;
            case R.id.order_confirm_receive:
                LogUtils.e("onClick: 确认收货");
                // The dialog's listener is the only path to confirmReceive, so receipt is
                // confirmed only through this dialog.
                DialogHelper.showTwoChoiceDialog(instance, "确认收货", "确定要确认收货吗？", "取消", "确认", null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        // This passes goodsItemBean. When the screen was opened with only an
                        // "orderId" extra, confirmReceive gets null and falls back to orderId.
                        confirmReceive(goodsItemBean);
                    }
                });
                break;
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(GoodsBean bean) {
        // The same encoded id serves as the UserInfo id and, below, as the chat targetId, so the
        // nickname and head picture registered here belong to the conversation being opened.
        UserInfo userInfo = new UserInfo(bean.getcCustomerServiceUserIdEn(), bean.getcCustomerServiceNickName(), Uri.parse(bean.getcCustomerServiceHeadPic()));
        // 更新当前服务器通道用户信息
        RongYunConnectUtils.setUserInfo(userInfo);

        // ChatActivity receives the encoded customer service id as "targetId" and the nickname as
        // its title.
        Intent intent = new Intent(instance, ChatActivity.class);
        intent.putExtra("targetId", bean.getcCustomerServiceUserIdEn());
        intent.putExtra("title", bean.getcCustomerServiceNickName());
        startActivity(intent);


    }

    /**
     * 拨打客服电话
     */
    private void callServicePhone() {
        // The phone number is fetched again on each tap, and no POST parameters are set on this
        // request.
        StringRequest request = new StringRequest(1, Url.getServiceCallPhone.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // Unlike the detail request, an empty body here produces no toast at all.
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            // The number sits in the "ct" object of the result; a missing key is
                            // logged and no dialog appears.
                            ServicePhoneBean servicePhoneBean = JSONUtils.jsonObjectToBean(ServicePhoneBean.class, responseResult.getResult().getJSONObject("ct"));
                            callPhoneTip(servicePhoneBean.getTel());
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else if (responseResult != null) {
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.execute();
    }

    /**
     * 提示
     */
    private void callPhoneTip(final String tel) {
        LogUtils.e("gotoSettingAddress: 1111111");
        // The fetched number is shown as the dialog message, so the user sees it before choosing
        // to dial.
        DialogHelper.showTwoChoiceDialog(instance, "客服电话", tel, "取消", "拨打", null, new DialogListener() {
            @Override
            public void handleMessage() {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
    }


    /**
     * 复制运单号
     */
    public static void CopyToClipboard(Context context, String str) {
        // Static and Context-based, so any screen can call it; the success toast is shown
        // unconditionally after setText.
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(str);//复制
        ToastHelper.shortShow(context, "复制成功");
    }

    /**
     * 确认收货
     */
    private void confirmReceive(GoodsListItemBean goodsListItemBean) {
        HashMap<String, String> parameters = new HashMap<>();
        // Prefers the id carried by the list item and falls back to the orderId field, which
        // initData set from the string extra.
        String coOrderId = goodsListItemBean != null ? goodsListItemBean.getCoOrderId() : orderId;
        if (!StringUtils.isEmpty(coOrderId)) {
            parameters.put("coOrderId", coOrderId);
            StringRequest request = new StringRequest(1, Url.confirmReceiveGoods.getUrl(),
                    new StringRequesetListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!StringUtils.isEmpty(response)) {
                                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                                if (responseResult != null && responseResult.getCode().equals("0")) {
                                    // On success the toolbar is hidden locally, and the order
                                    // details are not reloaded, so the rest of the screen keeps
                                    // the old state.
                                    toolsLinearLayout.setVisibility(View.GONE);
                                    // This static flag lets other code learn that a receipt was
                                    // confirmed on this screen.
                                    NotifyCenter.ishasconfirmreceieve = true;
                                } else if (responseResult != null) {
                                    ToastHelper.shortShow(instance, responseResult.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpError e) {
                            ToastHelper.shortShow(instance, "网络不给力");
                        }
                    });
            request.setPostParameters(parameters);
            request.execute();
        } else {
            // Same toast as when loading without an id; no request is sent.
            ToastHelper.shortShow(instance, "订单ID 不存在");
        }
    }

    /**
     * double精度保留问题
     */
    static double convert(double value) {
        long l1 = Math.round(value * 100); //四舍五入
        double ret = l1 / 100.0; //注意：使用 100.0 而不是 100
        return ret;
    }

}
