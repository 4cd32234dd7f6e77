/*
 * Shows the wallet screen: it fetches up to six recharge price tiers from the server, lays them
 * out as selectable slots, and fetches the current balance. Choosing a slot sets currentChoose and
 * updates the amount paid and the 鱼豆 that arrive. The confirm button creates a recharge order for
 * that tier and opens the payment screen. On return, the balance is fetched again.
 * getRechargeDataList must succeed before any slot or the confirm button responds, because
 * initRechageData is what attaches their listeners and fills priceBeanList.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dream.base.BaseActivity;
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
import com.hello.octopus.mine.bean.Order;
import com.hello.octopus.mine.bean.RechargePriceBean;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MyWalletActivity_bak extends BaseActivity {
    private ScrollView scrollView;
    private Button tv_confirm;//支付按钮
    private TextView
            tv_money,
            tv_100, tv_200, tv_500, tv_300, tv_recharge,//充值
            tv_recharge_pro,//充值协议
            tv_real_charge,//到账鱼豆
            tv_30ba, tv_100ba, tv_200ba, tv_300ba, tv_500ba, tv_600ba, tv_30, tv_600, tv_top_select, tv_bottom_select;
    private LinearLayout ll_30, ll_100, ll_200, ll_300, ll_500, fr_define, ll_select;//选中的Linar
    private LinearLayout row1, row2, row3;//三行线性布局,如果充值种类小于3个则第二行隐藏，如果小于5个则第三行隐藏
    private List<RechargePriceBean> priceBeanList;//六个金额的集合
    /**
     * Filled in slot order as pairs: index 2*i is the amount label of slot i and 2*i+1 is its gift
     * label, so slot 5 uses tv_600 and tv_600ba.
     */
    private List<TextView> textViews;//12个textview
    /**
     * Slot order matches textViews and the priceBeanList index; fr_define is slot 5, the sixth.
     */
    private List<LinearLayout> linearLayouts;//6个linearlayout
    private String inputMoney = "";//输入的金额
    /**
     * Replaced in findViews by the launching intent's extra, which is null when the extra is
     * absent; it is passed unchanged to the payment screen.
     */
    private String inType = "1";//进入类型
    private boolean isCanDo = false;//是否充值金额可用
    /**
     * Index into priceBeanList and into linearLayouts; it picks the tier that doRecharge orders
     * and whose prices are shown.
     */
    private int currentChoose = 0;//保存当前选择的充值点
    /**
     * Holds the most recently created instance; it is set in findViews and is not cleared anywhere
     * in this class.
     */
    public static MyWalletActivity_bak myWallteActivity;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("我的钱包");
        // The right-hand title text opens the bills screen through ActivityRouter.
        commonTitleView.setRightString(R.string.bills, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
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
        textViews = new ArrayList<>();
        linearLayouts = new ArrayList<>();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tv_recharge_pro = (TextView) findViewById(R.id.tv_recharge_pro);
        tv_real_charge = (TextView) findViewById(R.id.tv_real_charge);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        fr_define = (LinearLayout) findViewById(R.id.fr_define);
        tv_500ba = (TextView) findViewById(R.id.tv_500ba);
        tv_500 = (TextView) findViewById(R.id.tv_500);
        ll_500 = (LinearLayout) findViewById(R.id.ll_500);
        tv_300ba = (TextView) findViewById(R.id.tv_300ba);
        tv_300 = (TextView) findViewById(R.id.tv_300);
        ll_300 = (LinearLayout) findViewById(R.id.ll_300);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_confirm = (Button) findViewById(R.id.tv_confirm);
        ll_30 = (LinearLayout) findViewById(R.id.ll_30);
        tv_30 = (TextView) findViewById(R.id.tv_30);
        tv_30ba = (TextView) findViewById(R.id.tv_30ba);
        ll_100 = (LinearLayout) findViewById(R.id.ll_100);
        tv_100 = (TextView) findViewById(R.id.tv_100);
        tv_100ba = (TextView) findViewById(R.id.tv_100ba);
        ll_200 = (LinearLayout) findViewById(R.id.ll_200);
        tv_200 = (TextView) findViewById(R.id.tv_200);
        tv_200ba = (TextView) findViewById(R.id.tv_200ba);
        tv_600 = (TextView) findViewById(R.id.tv_600);
        tv_600ba = (TextView) findViewById(R.id.tv_600ba);
        textViews.add(tv_30);
        textViews.add(tv_30ba);
        textViews.add(tv_100);
        textViews.add(tv_100ba);
        textViews.add(tv_200);
        textViews.add(tv_200ba);
        textViews.add(tv_300);
        textViews.add(tv_300ba);
        textViews.add(tv_500);
        textViews.add(tv_500ba);
        textViews.add(tv_600);
        textViews.add(tv_600ba);
        linearLayouts.add(ll_30);
        linearLayouts.add(ll_100);
        linearLayouts.add(ll_200);
        linearLayouts.add(ll_300);
        linearLayouts.add(ll_500);
        linearLayouts.add(fr_define);
        row1 = (LinearLayout) findViewById(R.id.wallet_row1);
        row2 = (LinearLayout) findViewById(R.id.wallet_row2);
        row3 = (LinearLayout) findViewById(R.id.wallet_row3);
        // Shows the locally cached balance right away; getBalance replaces it once the server
        // answers.
        if (!TextUtils.isEmpty(NetBarConfig.getUser().balance)) {
            tv_money.setText("" + NetBarConfig.getUser().balance);
        }
        // Only the agreement link is clickable at this stage; the slot listeners are attached in
        // initRechageData.
        tv_recharge_pro.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both requests are asynchronous and independent, so either callback can run first.
        getRechargeDataList();
        getBalance();
    }

    private void getRechargeDataList() {
        StringRequest request = new StringRequest(1, Url.getRechargeDataList.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("search: " + response);

                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult == null) {
                        return;
                    }
                    // Only code "0" counts as success; any other code is just logged, so the slots
                    // stay without listeners.
                    if (responseResult.getCode().equals("0")) {
                        try {
                            List<RechargePriceBean> tmpList = JSONUtils.jsonArrayToListBean(RechargePriceBean.class, responseResult.getResult().getJSONArray("prices"));
                            // A null or empty price list leaves priceBeanList null, so onClick
                            // returns early and the confirm button never gets a listener.
                            if (tmpList != null && tmpList.size() > 0) {
                                priceBeanList = tmpList;
                                initRechageData(tmpList);
                            }
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else {
                        LogUtils.e("onResponse: " + responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "请求失败");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());

            }
        });
        request.execute();
    }

    /**
     * 初始化充值数据
     */
    private void initRechageData(List<RechargePriceBean> list) {
        if (list != null) {
            // Listeners are attached only here, so no slot can be picked before its price data
            // exists.
            ll_200.setOnClickListener(this);
            fr_define.setOnClickListener(this);
            ll_500.setOnClickListener(this);
            ll_300.setOnClickListener(this);
            ll_30.setOnClickListener(this);
            ll_100.setOnClickListener(this);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRecharge();
                }
            });
            //默认选中第一项
            tv_top_select = textViews.get(0);
            tv_bottom_select = textViews.get(1);
            ll_select = linearLayouts.get(0);
            currentChoose = 0;
            int i;
            // Entry i fills labels 2*i and 2*i+1 and slot i, so only the first six entries have a
            // slot.
            for (i = 0; i < list.size(); i++) {
                textViews.get(i * 2).setText("充" + list.get(i).getRechargePrice() + "元");
                if (!TextUtils.isEmpty(list.get(i).getGiftPrice())) {
                    // The gift label is shown only for a gift greater than zero; otherwise it
                    // keeps the visibility the layout gives it.
                    if (Double.parseDouble(list.get(i).getGiftPrice()) > 0) {
                        textViews.get(i * 2 + 1).setText("赠送" + list.get(i).getGiftPrice() + "元");
                        textViews.get(i * 2 + 1).setVisibility(View.VISIBLE);
                    }
                }
                // A tier priced "100" overrides the first-slot default; if several match, the last
                // one wins.
                if ("100".equals(list.get(i).getRechargePrice())) {
                    //图形界面默认选中100
                    tv_top_select = textViews.get(i * 2);
                    tv_bottom_select = textViews.get(i * 2 + 1);
                    ll_select = linearLayouts.get(i);
                    currentChoose = i;
                }
            }

            // Hides unused slots from the end: with 4 tiers, i runs 0..1 and slots 5 and 4 become
            // INVISIBLE, so they still take up space in their row.
            if (list.size() < 6) {
                for (i = 0; i < 6 - list.size(); i++) {
                    linearLayouts.get(5 - i).setVisibility(View.INVISIBLE);
                }
            }
            //隐藏不显示的行
            if (list.size() <= 2) {
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
            } else if (list.size() <= 4) {
                row3.setVisibility(View.GONE);
            }
            //设置默认选中
            ll_select.setSelected(true);
            tv_top_select.setSelected(true);
            tv_bottom_select.setSelected(true);
            // The summary starts with the default tier: with tiers 30,100,200 it shows 100 and
            // that tier's arrival amount.
            RechargePriceBean reChangeModel = list.get(currentChoose);
            tv_recharge.setText("" + reChangeModel.getRechargePrice());
            tv_real_charge.setText(reChangeModel.getArrivalPrice() + "鱼豆");
        }
    }

    /**
     * 充值
     */
    public void doRecharge() {
        User user = NetBarConfig.getUser();
        final HashMap<String, String> paramters = new HashMap<>();
        paramters.put("userId", user.getUserId());
        // priceBeanList is non-null here because the confirm button's listener exists only after
        // initRechageData has run with a non-empty list.
        if (priceBeanList.size() > 0) {
            paramters.put("priceId", priceBeanList.get(currentChoose).getId());
            StringRequest request = new StringRequest(1, Url.createRechargeOrder.getUrl(), new StringRequesetListener() {
                @Override
                public void onResponse(String response) {
                    LogUtils.e("search: " + response);

                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                        // Unlike the other callbacks, this one goes straight to getCode() without
                        // a null check on the parsed result.
                        if (responseResult.getCode().equals("0")) {
                            try {
                                Order order = JSONUtils.jsonObjectToBean(Order.class, responseResult.getResult().getJSONObject("order"));
                                if (order != null) {
                                    // The payment screen receives the displayed pay amount, the
                                    // tier's arrival amount, the entry type and the created order.
                                    Intent intent = new Intent(instance, PayZhuaActivity.class);
                                    intent.putExtra("pay", tv_recharge.getText().toString());
                                    intent.putExtra("get", priceBeanList.get(currentChoose).getArrivalPrice());
                                    intent.putExtra("inType", inType);
                                    intent.putExtra("order", order);
                                    // Request code 1745 is the one onActivityResult checks to
                                    // refresh the balance.
                                    startActivityForResult(intent, 1745);
                                }

                            } catch (JSONException e) {
                                LogUtils.e("onResponse: " + e.getLocalizedMessage());
                            }
                        } else {
                            LogUtils.e("onResponse: " + responseResult.getMsg());

                        }
                    }
                }

                @Override
                public void onFailure(HttpError e) {
                    ToastHelper.shortShow(instance, "请求失败");
                    LogUtils.e("onFailure: " + e.getLocalizedMessage());
                }
            });
            request.setPostParameters(paramters);
            request.execute();

        } else {
            LogUtils.e("doRecharge: 请选择充值金额");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the payment screen triggers a balance refresh; cancelled
        // payments leave the shown balance as it was.
        if (resultCode == RESULT_OK && requestCode == 1745) {
            getBalance();
        }
    }

    /**
     * 获取钱包余额
     */
    private void getBalance() {
        final User user = NetBarConfig.getUser();
        HashMap<String, String> parameter = new HashMap<>();
        // The balance request sends user.getId(), whereas the order request sends getUserId().
        parameter.put("userId", user.getId());
        StringRequest request = new StringRequest(1, Url.getBalance.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        String balance = JSONUtils.getJSONString(responseResult.getResult(), "balance");
                        // Success clears NotifyCenter.isReCharge, saves the new balance into the
                        // stored user and then asks the mine fragment to redraw it.
                        NotifyCenter.isReCharge = false;
                        user.balance = balance;
                        NetBarConfig.setUser(user);
                        tv_money.setText(balance);
                        // The mine fragment is refreshed only if the main activity and its
                        // fragment still exist.
                        if (MainActivity.mainActivity != null && MainActivity.mainActivity.mMineFragment != null) {
                            MainActivity.mainActivity.mMineFragment.onResume();
                        }
                    }

                }
            }

            @Override
            public void onFailure(HttpError e) {

            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }


    @Override
    public void onClick(View v) {
        hideSoftKeyboard();
        // Clears the previous slot's highlight first, so only one slot is ever selected.
        if (ll_select != null) {
            ll_select.setSelected(false);
            tv_top_select.setSelected(false);
            tv_bottom_select.setSelected(false);
        }
        // Each case sets currentChoose to its slot's index in linearLayouts, so slot and tier stay
        // aligned.
        switch (v.getId()) {
            case R.id.ll_30:
                currentChoose = 0;
                ll_select = ll_30;
                tv_top_select = tv_30;
                tv_bottom_select = tv_30ba;
                break;
            case R.id.ll_100:
                currentChoose = 1;
                ll_select = ll_100;
                tv_top_select = tv_100;
                tv_bottom_select = tv_100ba;
                break;
            case R.id.ll_200:
                currentChoose = 2;
                ll_select = ll_200;
                tv_top_select = tv_200;
                tv_bottom_select = tv_200ba;
                break;
            case R.id.ll_300:
                currentChoose = 3;
                ll_select = ll_300;
                tv_top_select = tv_300;
                tv_bottom_select = tv_300ba;
                break;
            case R.id.ll_500:
                currentChoose = 4;
                ll_select = ll_500;
                tv_top_select = tv_500;
                tv_bottom_select = tv_500ba;
                break;
            case R.id.fr_define:
                currentChoose = 5;
                ll_select = fr_define;
                tv_top_select = tv_600;
                tv_bottom_select = tv_600ba;

                break;
            case R.id.tv_recharge_pro:
                Intent intent = new Intent(instance, RechargeagreementActivity.class);
                intent.putExtra("url", "/user/recharge_agreement");
                startActivity(intent);
                break;
        }
        // Before the price list arrives, taps do nothing beyond clearing the highlight.
        if (ll_select == null || priceBeanList == null) {
            return;
        }
        ll_select.setSelected(true);
        tv_top_select.setSelected(true);
        tv_bottom_select.setSelected(true);

        // Also runs after the agreement link is clicked, once priceBeanList has been set.
        RechargePriceBean reChangeModel = priceBeanList.get(currentChoose);
        tv_recharge.setText("" + reChangeModel.getRechargePrice());
        tv_real_charge.setText(reChangeModel.getArrivalPrice() + "鱼豆");

    }
}
