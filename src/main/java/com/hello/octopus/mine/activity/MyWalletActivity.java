/*
 * Wallet screen that shows the cached user balance, loads a list of recharge prices into a
 * two-column grid and turns the chosen price into a recharge order. The balance is fetched again
 * on every resume and after the payment screen returns success, and each fetch writes it back into
 * the shared user held by NetBarConfig. Selecting a tile updates the amount labels through the
 * adapter callback. Confirming validates the choice, posts an order and hands the returned order
 * to PayZhuaActivity. A keyboard listener shifts the content up while the soft keyboard is open.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.base.common.StringUtil;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.adapter.RechargeAdapter;
import com.hello.octopus.mine.bean.Order;
import com.hello.octopus.mine.bean.RechargePriceBean;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.KeyBoardHelper;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

//我的钱包
public class MyWalletActivity extends BaseActivity {
    private TextView tv_money;
    private Button tv_confirm;
    private TextView tv_tip;
    private TextView tv_recharge_pro;
    private RecyclerView rvRecharge;
    private RechargeAdapter mAdapter;
    /**
     * Kept only when the server returns at least one price, so an empty reply leaves the previous
     * list in place.
     */
    private List<RechargePriceBean> priceBeanList;
    private TextView tv_real_charge;
    private TextView tv_recharge;
    /**
     * Replaced in findViews by the "inType" intent extra, which is null when the starting intent
     * does not carry it; the value is forwarded unchanged to the payment screen.
     */
    private String inType = "1";
    /**
     * Static handle to the live wallet screen, set in findViews and cleared in onDestroy only if
     * it still points at this instance, so a newer instance stays registered.
     */
    public static MyWalletActivity myWallteActivity;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("我的钱包");
        commonTitleView.setRightString(R.string.bills, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the bills screen through the router.
                ActivityRouter.startParticularActivity(instance);
            }
        });
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void findViews() {
        myWallteActivity=this;
        inType = getIntent().getStringExtra("inType");
        tv_recharge_pro = (TextView) findViewById(R.id.tv_recharge_pro);
        tv_real_charge = (TextView) findViewById(R.id.tv_real_charge);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        tv_money = ((TextView) findViewById(R.id.tv_money));
        tv_confirm = (Button) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setVisibility(View.GONE);
        // Shows the locally cached balance at once; onResume then replaces it with the server
        // value.
        if (!TextUtils.isEmpty(NetBarConfig.getUser().balance)) {
            tv_money.setText(NetBarConfig.getUser().balance + "");
        }
        tv_recharge_pro.setOnClickListener(this);
        rvRecharge = (RecyclerView) findViewById(R.id.rv_recharge);
        // Two price tiles per row.
        rvRecharge.setLayoutManager(new GridLayoutManager(this, 2));

        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
    }

    @Override
    protected void initData() {
        // The price list is loaded once per creation, while the balance is loaded on every resume.
        getRechargeDataList();

        // Created here and released in onDestroy, so onDestroy expects initData to have run.
        boardHelper = new KeyBoardHelper(this);
        boardHelper.onCreate();
        boardHelper.setOnKeyBoardStatusChangeListener(onKeyBoardStatusChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        boardHelper.onDestory();
        if (myWallteActivity == this) {
            myWallteActivity = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBalance();
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "MyWalletActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "MyWalletActivity");
    }

    private void getRechargeDataList() {
        // The listener runs when the response arrives, so the grid stays empty until the price
        // list has been received and parsed.
        StringRequest request = new StringRequest(1, Url.getRechargeDataList.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)){
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // Only code "0" counts as success; any other code is logged with the server
                    // message and nothing on screen changes.
                    if (responseResult.getCode().equals("0")) {
                        try {
                            List<RechargePriceBean> tmpList = JSONUtils.jsonArrayToListBean(RechargePriceBean.class,
                                    responseResult.getResult().getJSONArray("prices"));
                            // A null or empty price array is ignored, leaving the grid as it was.
                            if(tmpList!=null && tmpList.size()>0){
                                priceBeanList = tmpList;
                                initRechargeData(tmpList);
                            }
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: "+e.getLocalizedMessage());
                        }
                    } else {
                        LogUtils.e("onResponse: "+responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                // Network failure is shown to the user; a non-success code above is only logged.
                ToastHelper.shortShow(instance,"请求失败");
                LogUtils.e("onFailure: "+e.getLocalizedMessage());
            }
        }) ;
        request.execute();
    }

    public void initRechargeData(List<RechargePriceBean> tmpList) {
        LogUtils.d("initRechargeData");
        // A fresh adapter is built on each call, so any earlier selection is dropped.
        mAdapter = new RechargeAdapter(this);
        rvRecharge.setAdapter(mAdapter);
        mAdapter.setData(tmpList);
        mAdapter.notifyDataSetChanged();
        mAdapter.setMCallBack(new RechargeAdapter.RechargeCallBack() {
            @Override
            public void selected(RechargePriceBean bean) {
                if(bean!=null){
                    String price = bean.getRechargePrice();
                    // Only fixed-price tiles (type "0") fill the labels here; custom amounts
                    // arrive through change() as the user types.
                    if("0".equals(bean.getRechargeType())){
                        tv_recharge.setText(price);
                        String aprice = bean.getArrivalPrice();
                        // Falls back to the paid amount when no arrival amount is given, e.g.
                        // price "50" with an empty arrival shows "50鱼豆".
                        if(StringUtils.isEmpty(aprice)){
                            aprice = price;
                        }
                        tv_real_charge.setText(aprice+"鱼豆");
                        hideSoftKeyboard();
                    }
                }
            }

            @Override
            public void change(String s) {
                // For a custom amount the credited value equals the typed value, so "120" shows
                // 120 paid and "120鱼豆" credited.
                tv_recharge.setText(s);
                tv_real_charge.setText(s+"鱼豆");
            }

            @Override
            public void iSelectedCustomView(boolean b) {
                // The tip is visible only while the custom-amount tile is the selected one.
                if(b){
                    tv_tip.setVisibility(View.VISIBLE);
                }else{
                    tv_tip.setVisibility(View.GONE);
                }
            }
        });
    }

    public void doRecharge() {
        // With no adapter yet (price list not loaded), this counts as no selection.
        final RechargePriceBean rp = mAdapter == null ? null : mAdapter.getRechargePrice();
        if(rp==null){
            ToastHelper.shortShow(this, "请选择充值金额");
            LogUtils.d("doRecharge: 请选择充值金额");
            return;
        }else{
            LogUtils.d("onResponse: rp:"+rp.toString());
        }
        // For fixed tiles the price is sent unchecked; only custom amounts go through the range
        // check below.
        String price = mAdapter.getPrice();
        String rechargeType = rp.getRechargeType();
        // custom amount entered by the user
        if("1".equals(rechargeType)){
            if(StringUtils.isEmpty(price)){
                ToastHelper.shortShow(this, "请选择充值金额");
                return;
            }else {
                Integer pri = Integer.valueOf(price);
                // Inclusive bounds: "1" and "10000" pass, while "0" or "10001" show the range
                // toast and no order is sent.
                if(pri < 1 || pri>10000){
                    ToastHelper.shortShow(this, "充值金额在1-1万之间");
                    return;
                }
            }
        }
        final User user = NetBarConfig.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", user.getUserId());
        params.put("priceId", rp.getId());
        params.put("price", price);
        params.put("rechargeType", rechargeType);

        // The order request reads the current selection and label text when the response arrives.
        StringRequest request = new StringRequest(1, Url.createNewRechargeOrder.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)){
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult.getCode().equals("0")) {
                        try {
                            Order order = JSONUtils.jsonObjectToBean(Order.class, responseResult.getResult().getJSONObject("order"));
                            // A null order after a success code starts nothing and shows no
                            // message.
                            if(order!=null){
                                Intent intent = new Intent(instance, PayZhuaActivity.class);
                                // The paid amount is taken from the on-screen label, so it matches
                                // whatever the selection or custom input last wrote there.
                                intent.putExtra("pay", tv_recharge.getText().toString());
                                intent.putExtra("get", rp.getArrivalPrice());
                                intent.putExtra("inType", inType);
                                intent.putExtra("order", order);
                                // Request code 1745 ties this launch to the balance refresh in
                                // onActivityResult.
                                startActivityForResult(intent, 1745);
                            }
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: "+e.getLocalizedMessage());
                        }
                    } else {
                        LogUtils.e("onResponse: "+responseResult.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance,"请求失败");
                LogUtils.e("onFailure: "+e.getLocalizedMessage());
            }
        });
        request.setPostParameters(params);
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed payments leave the balance untouched; only RESULT_OK with code 1745
        // refreshes it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1745:
                    getBalance();
            }
        }
    }


    /**
     * The request sends the cached user's getId() value as "userId".
     */
    private void getBalance() {
        final User user = NetBarConfig.getUser();
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", user.getId());
        StringRequest request = new StringRequest(1, Url.getBalance.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)){
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        String balance = JSONUtils.getJSONString(responseResult.getResult(), "balance");
                        // A successful balance fetch clears the global recharge flag before the
                        // new balance is stored.
                        NotifyCenter.isReCharge = false;
                        user.balance = balance;
                        // Writes the updated balance back into the shared user so other screens
                        // read the new value.
                        NetBarConfig.setUser(user);
                        tv_money.setText(balance);

                        // Calls the mine fragment's onResume directly so it redraws with the new
                        // balance while the wallet screen is on top.
                        if(MainActivity.mainActivity!=null && MainActivity.mainActivity.mMineFragment!=null){
                            MainActivity.mainActivity.mMineFragment.onResume();
                        }
                    }
                }
            }

            // A failed balance fetch is silent and leaves the displayed balance unchanged.
            @Override
            public void onFailure(HttpError e) {
            }
        });
        request.setPostParameters(parameter);
        request.execute();

    }

    @Override
    public void onClick(View v) {
        // Every click first dismisses the keyboard, so a half-typed custom amount does not keep
        // the layout shifted.
        hideSoftKeyboard();
        switch (v.getId()) {
            case R.id.tv_recharge_pro:
                //充值协议
                Intent intent = new Intent(instance,RechargeagreementActivity.class);
                // The agreement path carries gId=1, and the sign is computed from the same
                // single-entry map, so the two must stay in step.
                String url = "/common/rechargeProtocol?gId=1";
                HashMap<String,String> hashmp = new HashMap<>();
                hashmp.put("gId","1");
                String sign = StringUtil.parseToSign(hashmp);
                // The sign is appended as a second query parameter after gId.
                url = url.concat("&sign=").concat(sign);
                intent.putExtra("url",url);
                startActivity(intent);
                break;
            case R.id.tv_confirm:
                doRecharge();
                break;
        }

    }

    private KeyBoardHelper boardHelper;

    private int currentChoose = 0;
    /**
     * Keyboard height threshold in pixels: only a keyboard at least this tall shifts the content.
     */
    private int bottomHeight = 300;
    private KeyBoardHelper.OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener = new KeyBoardHelper.OnKeyBoardStatusChangeListener() {

        @Override
        public void OnKeyBoardPop(int keyBoardheight) {
            int height = keyBoardheight;
            // With the threshold 300 and an 800-pixel keyboard, topMargin becomes 300 - 800 =
            // -500, moving the content up by 500; a keyboard under 300 leaves the layout alone.
            if (bottomHeight <= keyBoardheight) {
                height = bottomHeight - keyBoardheight;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
                lp.topMargin = height;
                layoutContent.setLayoutParams(lp);
            }
        }

        @Override
        public void OnKeyBoardClose(int oldKeyBoardheight) {
            // Restores the margin to zero on close, skipping the layout pass if it is already
            // zero.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
            if (lp.topMargin != 0) {
                lp.topMargin = 0;
                layoutContent.setLayoutParams(lp);
            }
        }
    };

    /**
     * Assigned in findViews; the keyboard listener reads it, so findViews must run before the
     * keyboard first opens.
     */
    private LinearLayout layoutContent;
}
