/*
 * Lets the user confirm and pay for a booking with a player. initData reads the player and
 * category, then showTotal redraws the count and price while getBalance refreshes the stored
 * wallet balance. The minus and plus buttons change count, the address row opens ChooseRaActivity
 * whose answer lands in onActivityResult, and the pay button goes through payNow, which checks
 * each precondition in turn before asking for the payment password. Only that dialog's confirm
 * callback runs createOrder, whose response code decides whether the screen closes, the password
 * entry is cleared, or the app is wound back to the main activity.
 */
package com.hello.octopus.mall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.base.AppManager;
import com.dream.base.BaseActivity;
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
import com.hello.octopus.mall.bean.AddressBean;
import com.hello.octopus.mall.bean.PlayerDetailBean;
import com.hello.octopus.mall.bean.ServiceCategory;
import com.hello.octopus.mine.activity.MyWalletActivity;
import com.hello.octopus.utils.Codec;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.password.PasswordView;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 确认陪玩订单. Extras: mList (PlayerDetailBean) and serviceCategory (ServiceCategory; without it the
 * player's first category). The user picks the number of units and, for an offline service, an
 * address in ChooseRaActivity; paying with the balance creates the order through accompanyOrder2.
 */
public class ConfirmGoodsOrderActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult for the address picker.
     */
    private static final int REQUEST_ADDRESS = 1003;
    /**
     * Static, so the three-second pay-button guard is shared by every instance of this screen.
     */
    private static long lastClickTime;

    ImageView img_head;
    TextView tv_name;
    TextView tv_category;
    TextView tv_price;
    TextView tv_count;
    ImageView iv_cut;
    ImageView iv_add;
    View ll_address;
    TextView tv_address;
    TextView tv_balance;
    CheckBox checkBox;
    TextView tv_pay_all;
    TextView tv_pay_now;

    PlayerDetailBean player;
    ServiceCategory category;
    /**
     * Null until an address comes back from the picker; payNow requires it only when the category
     * mode is not 1.
     */
    AddressBean address;
    /**
     * Number of units ordered; never below 1 because the minus button stops there.
     */
    int count = 1;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("确认订单");
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_confirm_goods_order;
    }

    @Override
    protected void findViews() {
        img_head = (ImageView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_count = (TextView) findViewById(R.id.tv_count);
        iv_cut = (ImageView) findViewById(R.id.iv_cut);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        ll_address = findViewById(R.id.ll_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_balance = (TextView) findViewById(R.id.tv_my_balance);
        checkBox = (CheckBox) findViewById(R.id.iv_choose);
        tv_pay_all = (TextView) findViewById(R.id.pay_all);
        tv_pay_now = (TextView) findViewById(R.id.tv_pay_now);
        iv_cut.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_pay_now.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Either extra may be missing; payNow refuses to order while player or category is null.
        player = (PlayerDetailBean) getIntent().getSerializableExtra("mList");
        category = (ServiceCategory) getIntent().getSerializableExtra("serviceCategory");
        // Falls back to the first category only when the player has a non-empty category list.
        if (category == null && player != null && player.getServiceCategorys() != null
                && player.getServiceCategorys().size() > 0) {
            category = player.getServiceCategorys().get(0);
        }
        if (player != null) {
            tv_name.setText(player.getNickName());
            ImageLoaderHelper.displayImage(img_head, player.getHeadPic());
        }
        if (category != null) {
            // Mode 1 is shown as online and any other value as offline.
            tv_category.setText(category.getName() + "·" + (category.getMode() == 1 ? "线上" : "线下"));
            tv_price.setText(StringUtils.obtainPrice(category.getPrice(), category.getDurationUnit()));
            // 线下服务需要服务地址
            ll_address.setVisibility(category.getMode() == 1 ? View.GONE : View.VISIBLE);
        }
        // Runs even with no category, showing a count of "1" and a total of 0.
        showTotal();
        // Fetches the balance once per screen start; payNow later compares the total with the
        // balance this stores.
        getBalance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cut:
                // A tap at 1 is ignored so count stays at least 1.
                if (count > 1) {
                    count--;
                    showTotal();
                }
                break;
            case R.id.iv_add:
                count++;
                showTotal();
                break;
            case R.id.ll_address:
                startActivityForResult(new Intent(instance, ChooseRaActivity.class), REQUEST_ADDRESS);
                break;
            case R.id.tv_pay_now:
                // Only a tap more than three seconds after the last accepted one reaches payNow,
                // so a double tap cannot start two payment flows.
                if (!isFastClick()) {
                    payNow();
                }
                break;
        }
    }

    // Ignores clicks that come within 3 seconds of the last accepted one
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Example: accepted at 10000 ms and tapped again at 12500 ms gives 2500 < 3000, so the tap
        // is dropped and lastClickTime stays 10000.
        if (time - lastClickTime < 3000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private String getUnit() {
        // Unit text from SUtils.convertToUnit for the category's durationUnit, empty when there is
        // no category.
        return category == null ? "" : SUtils.convertToUnit(category.getDurationUnit());
    }

    /**
     * 总价 = 单价 × 数量
     */
    private double getTotal() {
        if (category == null || StringUtils.isEmpty(category.getPrice())) {
            return 0;
        }
        // BigDecimal does the multiplication; example: price "12.5" and count 3 give 37.5. A price
        // that is not a number throws NumberFormatException from parseDouble.
        return BigDecimal.valueOf(Double.parseDouble(category.getPrice())).multiply(BigDecimal.valueOf(count)).doubleValue();
    }

    private String formatTotal() {
        double total = getTotal();
        // Whole totals drop the decimal part, so 20.0 is shown and sent as "20" while 37.5 stays
        // "37.5".
        return total == Math.floor(total) ? String.valueOf((long) total) : String.valueOf(total);
    }

    private void showTotal() {
        tv_count.setText(count + getUnit());
        // Greys out the minus icon at count 1 to match the guard in onClick.
        iv_cut.setImageResource(count > 1 ? R.drawable.cut_time : R.drawable.uncuttime);
        tv_pay_all.setText("总计 ：" + formatTotal() + "鱼豆");
    }

    private void payNow() {
        // Checks run in order and only the first failing one is reported: service data, the
        // payment checkbox, an address for a non-online mode, a set payment password, then the
        // balance.
        if (player == null || category == null) {
            ToastHelper.shortShow(instance, "服务信息为空");
        } else if (checkBox == null || !checkBox.isChecked()) {
            ToastHelper.shortShow(instance, "请选择支付方式");
        } else if (category.getMode() != 1 && address == null) {
            ToastHelper.shortShow(instance, "请选择服务地址");
        } else if (!"1".equals(NetBarConfig.getUser().getIsSetPayPassword())) {
            DialogHelper.showTwoChoiceDialog(instance, "支付密码", "还没有设置支付密码，请先去设置支付密码!",
                    "取消", "去设置", null, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            ActivityRouter.startSetPayPaswordActivity(instance);
                        }
                    });
        } else if (TextUtils.isEmpty(NetBarConfig.getUser().balance)
                || getTotal() > Double.parseDouble(NetBarConfig.getUser().balance)) {
            // Reached when the cached balance is empty or below the total; NotifyCenter.isOrdering
            // is set before the wallet opens with inType "2".
            DialogHelper.showTwoChoiceDialog(instance, "余额不足", "钱包余额不足,请先去充值!", "取消", "去充值", null, new DialogListener() {
                @Override
                public void handleMessage() {
                    NotifyCenter.isOrdering = true;
                    Intent i = new Intent(instance, MyWalletActivity.class);
                    i.putExtra("inType", "2");
                    startActivity(i);
                }
            });
        } else {
            // The first callback creates the order, the second does nothing, and the third opens
            // the forget-password screen.
            DialogHelper.showInputPwd2(instance, new DialogListener() {
                @Override
                public void handleMessage() {
                    // The value stored under "password" in NetBarConfig is hashed with
                    // Codec.hexMD5 and sent as the payment password.
                    createOrder(Codec.hexMD5(NetBarConfig.getString("password")));
                }
            }, new DialogListener() {
                @Override
                public void handleMessage() {
                }
            }, new DialogListener() {
                @Override
                public void handleMessage() {
                    ActivityRouter.startForgetPayPwdActivity(instance);
                }
            });
        }
    }

    /**
     * 创建陪玩订单并用余额支付
     */
    private void createOrder(String payPassword) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", NetBarConfig.getUser().getUserId());
        // player and category are non-null here because payNow checked them before showing the
        // password dialog.
        parameters.put("accompanyId", String.valueOf(player.getAccompanyId()));
        parameters.put("serviceCategoryId", category.getServiceCategoryId());
        parameters.put("serviceHours", String.valueOf(count));
        // totalFee is the same formatted text the user saw, for example "20" or "37.5".
        parameters.put("totalFee", formatTotal());
        // Online orders send an empty raId and serviceLocation; offline ones send the picked
        // address, with the area part followed by the detail.
        parameters.put("raId", address == null ? "" : address.getRaId());
        parameters.put("serviceLocation", address == null ? "" : address.getRaAreaAddress() + address.getRaAddress());
        parameters.put("payPassword", payPassword);
        StringRequest request = new StringRequest(1, Url.accompanyOrder2.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String result) {
                if (!StringUtils.isEmpty(result)) {
                    ResponseResult response = JSONUtils.jsonObjectToBean(ResponseResult.class, result);
                    // Code "0": the password popup is dismissed and the screen closes.
                    if (response != null && "0".equals(response.getCode())) {
                        DialogHelper.mPop.dismiss();
                        ToastHelper.shortShow(instance, "下单成功");
                        finish();
                    } else if (response != null && "2".equals(response.getCode())) {
                        for (int i = 0; i < 6; i++) {
                            PasswordView.tvList[i].setText("");
                        }
                        PasswordView.currentIndex = -1;
                        ToastHelper.shortShow(instance, response.getMsg());
                    } else if (response != null && "1".equals(response.getCode())) {
                        ToastHelper.shortShow(instance, "支付异常");
                        AppManager.getAppManager().finishAllExceptActivity(MainActivity.mainActivity);
                    } else if (response != null) {
                        DialogHelper.mPop.dismiss();
                        ToastHelper.shortShow(instance, response.getMsg());
                    }
                } else {
                    // An empty body gets the same message as a network failure.
                    ToastHelper.shortShow(instance, "网络不给力");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }

    public void getBalance() {
        // The balance is written into this user and saved with NetBarConfig.setUser, the store
        // that payNow reads the balance from.
        final User user = NetBarConfig.getUser();
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", user.userId);
        StringRequest request = new StringRequest(1, Url.getBalance.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String result) {
                if (!StringUtils.isEmpty(result)) {
                    ResponseResult response = JSONUtils.jsonObjectToBean(ResponseResult.class, result);
                    if (response != null && "0".equals(response.getCode())) {
                        // The balance is read as text from the result object and shown in brackets
                        // next to the unit.
                        String balance = JSONUtils.getJSONString(response.getResult(), "balance");
                        user.balance = balance;
                        NetBarConfig.setUser(user);
                        tv_balance.setText("(" + balance + "鱼豆)");
                    } else if (response != null) {
                        ToastHelper.shortShow(instance, response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data is taken; a cancelled picker keeps the previous
        // address.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            address = (AddressBean) data.getSerializableExtra("address");
            if (address != null) {
                // Name and phone go on the first line, and the area plus detail address on the
                // second.
                tv_address.setText(address.getRaName() + "  " + address.getRaMobile() + "\n"
                        + address.getRaAreaAddress() + address.getRaAddress());
            }
        }
    }
}
