/*
 * Confirms a payment for an Order and sends it through WeChat Pay or Alipay. findViews reads the
 * amounts, the payment kind (inType) and the Order from the launching Intent, registers the WeChat
 * API and publishes this instance in the static payZhuaActivity so another screen can finish it. A
 * confirm tap follows payType. WeChat asks the server for prepay fields in getWeiXinReq and passes
 * them to payChat. Alipay fetches an order string in getAlipay and runs pay on a background
 * thread. That thread posts its result to mHandler on the main thread, which shows a toast and,
 * for inType "1", opens RechargeSuccActivity with the displayed amount.
 */
package com.hello.octopus.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dream.base.BaseActivity;
import com.dream.base.common.StringUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.bean.Order;
import com.hello.octopus.mine.bean.PayInfo;
import com.hello.octopus.mine.bean.PayResult;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

public class PayZhuaActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_pay, tv_get, tv_wechat_pay, tv_alipay_pay;
    Button tv_confirm;

    /**
     * Set in findViews and cleared in onDestroy only while it still points to this instance, so
     * destroying an older instance does not clear a newer one; RechargeSuccActivity reads it to
     * close this screen.
     */
    public static PayZhuaActivity payZhuaActivity;


    /**
     * Marks Alipay results posted by the pay thread; mHandler ignores messages with any other
     * what.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 1 selects WeChat and 2 selects Alipay; it starts at 1 to match tv_wechat_pay being
     * preselected in findViews.
     */
    int payType = 1;
    /**
     * Static, so it outlives this instance and each new instance overwrites it in findViews.
     */
    public static String pay = "";
    String get = "";
    /**
     * Value "1" marks a recharge: Alipay success opens RechargeSuccActivity and WeChat extData
     * carries order.getBazhuabi(); any other value only finishes or sends "-1".
     */
    String inType = "1";
    Order order;
    /**
     * Created on the main thread, so results posted from the Alipay worker thread in pay run on
     * the UI thread, where views and toasts may be used.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string that PayTask.pay returned.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastHelper.shortShow(instance, "充值成功");
                        // Written as "1".equals so that a missing inType extra (null) takes the
                        // finish-only branch.
                        if ("1".equals(inType)) {
                            Intent intent = new Intent(instance, RechargeSuccActivity.class);
                            // Passes the amount shown in tv_get, which is get or, when get was
                            // empty, pay.
                            intent.putExtra("get", tv_get.getText().toString());
                            startActivity(intent);
                            // Finishing removes the confirm screen, so going back from the success
                            // screen does not land on it.
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // On pending or failure the screen stays open, so the user can confirm
                            // again.
                            Toast.makeText(instance, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(instance, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
    private IWXAPI api;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        if (payZhuaActivity == this) {
            payZhuaActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("确认订单");
    }

    @Override
    protected void findViews() {

        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_get = (TextView) findViewById(R.id.tv_get);
        tv_wechat_pay = (TextView) findViewById(R.id.tv_wechat_pay);
        tv_alipay_pay = (TextView) findViewById(R.id.tv_alipay_pay);
        tv_confirm = (Button) findViewById(R.id.tv_confirm);
        tv_wechat_pay.setOnClickListener(this);
        tv_alipay_pay.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Matches the default payType of 1.
        tv_wechat_pay.setSelected(true);
        pay = getIntent().getStringExtra("pay");
        get = getIntent().getStringExtra("get");
        inType = getIntent().getStringExtra("inType");
        // Every payment path reads fields from order, so callers must pass it.
        order = (Order) getIntent().getSerializableExtra("order");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        tv_pay.setText(pay);
        // Falls back to pay when get is null or empty; for example, pay "10" with no get shows
        // "10" in both views.
        tv_get.setText(StringUtils.isEmpty(get) ? pay : get);
        payZhuaActivity = this;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_pay_zhua;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wechat_pay:
                tv_wechat_pay.setSelected(true);
                tv_alipay_pay.setSelected(false);
                payType = 1;
                break;
            case R.id.tv_alipay_pay:
                tv_wechat_pay.setSelected(false);
                tv_alipay_pay.setSelected(true);
                payType = 2;
                break;
            case R.id.tv_confirm:
                if (payType == 1) {
                    // Both checks must pass; otherwise only a toast is shown and no request is
                    // sent.
                    if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                        getWeiXinReq();
                    } else {
                        ToastHelper.shortShow(instance, "未安装微信客户端");
                    }
                } else {
                    // Any payType other than 1 goes to Alipay.
                    getAlipay();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 微信支付
     */
    public void getWeiXinReq() {
        // The server builds the WeChat prepay order from these fields; the client IP comes from
        // StringUtils.getHostIP.
        HashMap<String, String> params = new HashMap<>();
        params.put("body", order.getTitle());
        params.put("detail", order.getDescrip());
        params.put("out_trade_no", order.getOrderNo());
        params.put("attach", "");
        params.put("total_price", order.getPrice());
        params.put("spbill_create_ip", StringUtils.getHostIP());
        // 1 = POST
        StringRequest request = new StringRequest(1, Url.getWxpayment.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                ResponseResult obj = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                try {
                    String return_code = obj.getResult().getString("return_code");
                    // Only an explicit "FAIL" is treated as failure; any key lookup that throws
                    // JSONException ends in the catch with the same toast.
                    if ("FAIL".equals(return_code)) {
                        ToastHelper.shortShow(instance, "获取订单数据失败");
                    } else {
                        String appid = obj.getResult().getString("appid");
                        String partnerid = obj.getResult().getString("mch_id");
                        String noncestr = obj.getResult().getString("nonce_str");
                        String sign = obj.getResult().getString("sign");
                        obj.getResult().getString("result_code");
                        String prepayid = obj.getResult().getString("prepay_id");
                        obj.getResult().getString("trade_type");
                        String timestamp = obj.getResult().getString("timestamp");
                        // mch_id becomes the partner id, and the server's sign is passed on
                        // unchanged; the client computes no WeChat signature.
                        payChat(appid, partnerid, prepayid, noncestr, timestamp, sign);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.shortShow(instance, "获取订单数据失败");
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "服务异常");
            }
        });
        request.setPostParameters(params);
        request.execute();
    }

    /**
     * 调用微信支付
     */
    public void payChat(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
        // Builds the WeChat app-pay request from the server fields; "Sign=WXPay" is the fixed
        // package value for app payment.
        PayReq req = new PayReq();
        try {
            req.openId = order.getOrderNo();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.packageValue = "Sign=WXPay";
            req.sign = sign;
            // extData tags the payment kind: order.getBazhuabi() for a recharge, otherwise "-1".
            if ("1".equals(inType)) {
                req.extData = order.getBazhuabi();
            } else {
                req.extData = "-1";
            }
            // sendReq only hands the request to the WeChat app; this method never sees the payment
            // result.
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the blocking PayTask.pay off the main thread and forwards its result string to mHandler
     * under SDK_PAY_FLAG.
     */
    public void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(instance);
                // true asks the SDK to show its loading UI; the call blocks until the user
                // finishes or cancels.
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void getAlipay() {
        // This map serves only as input to StringUtil.parseToSign; the request below re-adds the
        // same order fields. Unlike the WeChat request, body is the description and subject is the
        // title.
        HashMap<String, String> params = new HashMap<>();
        params.put("body", order.getDescrip());
        params.put("subject", order.getTitle());
        params.put("out_trade_no", order.getOrderNo());
        params.put("total_amount", order.getPrice());

        String sign = StringUtil.parseToSign(params);
        // sign goes into the map after signing, so it is not part of its own input.
        params.put("sign", sign);


        OkHttpUtils
                .post()
                .url(Url.getAlipayment.getUrl())
                .addParams("body", order.getDescrip())
                .addParams("out_trade_no", order.getOrderNo())
                .addParams("subject", order.getTitle())
                .addParams("total_amount", order.getPrice())
                .addParams("sign", sign)
                .build()
                .execute(new Callback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // The value returned here is the object that onResponse receives.
                        String string = response.body().string();
                        Log.d("AAAA", string);
                        PayInfo responseResult = JSONUtils.jsonObjectToBean(PayInfo.class, string);
                        return responseResult;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastHelper.shortShow(instance, "服务异常");
                    }

                    @Override
                    public void onResponse(Object o) {
                        PayInfo response = (PayInfo) o;
                        // Only code "0" proceeds; any other code or a null parse result is dropped
                        // without a message.
                        if (response != null && "0".equals(response.getCode())) {
                            // result holds the order string, which is passed unchanged to the
                            // Alipay SDK.
                            String info = response.getResult();
                            //支付宝
                            pay(info);
                        }

                    }
                });


    }
}
