/*
 * Shows a competition's name, fee, date and place from the launching Intent and lets the user pay
 * the entry fee from their wallet balance or cancel the entry. initData reads the extras, fills
 * the views and fires two POST requests: one for the entry notice text and one for the current
 * balance, which is also saved back onto the stored user. The pay button checks, in order, that
 * the checkbox is ticked, that a payment password exists and that the balance covers the fee, and
 * only then shows a password dialog that leads to balancePay. The title's back arrow and the
 * system back key both open the cancel dialog, and matgmpId is the identifier both the cancel and
 * pay requests send.
 */
package com.hello.octopus.Info.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dream.base.AppManager;
import com.dream.base.BaseActivity;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.Notice;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.activity.MyWalletActivity;
import com.hello.octopus.utils.Codec;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.password.PasswordView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

@Router("entercompetition")
public class EnterCompetitionActivity extends BaseActivity {
    //比赛名称
    public static String MATNAME = "Matname";
    /**
     * Intent extra keys read in initData; the MATTIME extra must hold epoch milliseconds as text
     * because getStrTime parses it with Long.valueOf.
     */
    public static String MATTIME = "Mattime";
    public static String MATPRICE = "Matprice";
    public static String MATPLACE = "Matplace";
    public static String MATGMPID = "MatgmpId";
    /**
     * Copies of the extras, filled in initData; matprice is parsed as a double when paying, and
     * matgmpId is sent as gmpId when cancelling and as typeId when paying.
     */
    String matname = "";
    String mattime = "";
    String matprice = "";
    String matplace = "";
    String matgmpId = "";
    /**
     * The only payment method on screen; it must be checked before any payment step runs.
     */
    CheckBox checkBox;

    TextView tv_competition_name, tv_competition_fee, tv_competition_time, tv_competition_place, tv_mybalance, tv_enter_notice, tv_all, tv_pay_now;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    /**
     * The left title button opens the cancel dialog instead of simply closing the screen.
     */
    protected void initTitleView() {
        super.initTitleView();

        commonTitleView.setTitle("报名比赛");
        commonTitleView.setLeftClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                cancleenter();
            }
        });
    }

    /**
     * Does not call super, so the back key never closes the screen by itself; it only opens the
     * cancel dialog.
     */
    public void onBackPressed() {
        cancleenter();

    }

    /**
     * 取消报名
     */
    private void cancleenter() {
        // The event is logged before the dialog appears, so it is counted even when the user keeps
        // the entry.
        MobclickAgent.onEvent(instance, "APPLYCOMPETETION_CANCELPAY");
        // Only the confirm choice has a listener, and it sends the delete request for matgmpId.
        DialogHelper.showTwoChoiceDialog(instance, "取消报名", "确定要取消报名吗?", "取消", "确定", null, new DialogListener() {
            @Override
            public void handleMessage() {
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("gmpId", matgmpId);
                StringRequest request = new StringRequest(1, Url.deleteenter.getUrl(), new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty or unparseable response gives no feedback and the screen stays
                        // open, and onFailure below is silent too.
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                            if (responseResult != null && responseResult.getCode().equals("0")) {
                                ToastHelper.shortShow(instance, "取消成功");
                                // The screen closes only after the server answers with code "0".
                                finish();
                            } else if (responseResult != null) {
                                ToastHelper.shortShow(instance, responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {

                    }
                });
                request.setPostParameters(parameter);
                request.execute();
            }
        });


    }


    /**
     * Static, so it is shared by every instance of this screen; it holds the time of the last
     * accepted click.
     */
    private static long lastClickTime;

    /**
     * Debounce that returns true when the last accepted click was under 3000 ms ago, and only
     * accepted clicks update lastClickTime. Taps at 0, 2000 and 3500 ms: 0 is accepted, 2000 is
     * rejected because 2000 < 3000, and 3500 is accepted because 3500 is not below 3000.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 3000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }

    @Override
    protected void findViews() {

        NetBarConfig.getUser();

        checkBox = (CheckBox) findViewById(R.id.iv_choose);
        tv_competition_name = (TextView) findViewById(R.id.tv_competition_name);
        tv_competition_fee = (TextView) findViewById(R.id.tv_competition_fee);
        tv_competition_time = (TextView) findViewById(R.id.tv_competition_time);
        tv_competition_place = (TextView) findViewById(R.id.tv_competition_place);
        tv_mybalance = (TextView) findViewById(R.id.tv_my_wallet);
        tv_enter_notice = (TextView) findViewById(R.id.tv_enter_notice);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_pay_now = (TextView) findViewById(R.id.tv_pay_now);
        tv_pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(instance, "APPLYCOMPETETION_PAYNOW");
                // The event is logged before the debounce, so rejected taps are counted as well.
                if (isFastClick()) {
                    return;
                }

                if (checkBox != null && checkBox.isChecked()) {
                    // "1" means a payment password is set; any other value leads to the dialog
                    // that offers the set-password screen.
                    if ("1".equals(NetBarConfig.getUser().getIsSetPayPassword())) {
                        //使用余额支付
                        if (TextUtils.isEmpty(NetBarConfig.getUser().balance) ||
                                !(Double.parseDouble(matprice) <= Double.parseDouble(NetBarConfig.getUser().balance))) {
                            // Reached when the stored balance is empty or below matprice. With a
                            // price of 50 and a balance of 30 it lands here, while a balance of 50
                            // goes to the password dialog. Both strings must parse as numbers, or
                            // parseDouble throws NumberFormatException.
                            DialogHelper.showTwoChoiceDialog(instance,
                                    "余额不足",
                                    "钱包余额不足,请先去充值!",
                                    "取消",
                                    "去充值",
                                    null,
                                    new DialogListener() {
                                        @Override
                                        public void handleMessage() {
                                            // Raises the shared ordering flag before opening the
                                            // wallet screen with inType "2".
                                            NotifyCenter.isOrdering = true;
                                            Intent intent = new Intent(instance, MyWalletActivity.class);
                                            intent.putExtra("inType", "2");
                                            startActivity(intent);
                                        }
                                    }
                            );
                        } else {
                            //使用余额支付
                            DialogHelper.showInputPwd2((BaseActivity) instance, new DialogListener() {
                                @Override
                                public void handleMessage() {
                                    // Takes the value stored under "password", hashes it with
                                    // Codec.hexMD5 and hands it to balancePay, which sends it as
                                    // payPassword.
                                    MobclickAgent.onEvent(instance, "APPLYCOMPETETION_INPUTPWD");
                                    final String password = NetBarConfig.getString("password");
                                    balancePay(Codec.hexMD5(password));
                                }
                            }, new DialogListener() {
                                @Override
                                public void handleMessage() {
                                    // The second listener closes the popup held in the shared
                                    // DialogHelper.mPop field.
                                    DialogHelper.mPop.dismiss();
                                }
                            }, new DialogListener() {
                                @Override
                                public void handleMessage() {
                                    // The third listener opens the forgotten-password screen.
                                    ActivityRouter.startForgetPayPwdActivity(instance);
                                }
                            });
                        }

                    } else {
                        //提示设置支付密码
                        DialogHelper.showTwoChoiceDialog(instance,
                                "支付密码",
                                "还没有设置支付密码，请先去设置支付密码!",
                                "取消",
                                "去设置",
                                null,
                                new DialogListener() {
                                    @Override
                                    public void handleMessage() {
                                        ActivityRouter.startSetPayPaswordActivity(instance);
                                    }
                                }
                        );
                    }

                } else {
                    // Shown when the payment checkbox is not ticked.
                    ToastHelper.shortShow(instance, "请选择支付方式");
                }
            }
        });


    }

    /**
     * 余额支付
     */
    private void balancePay(final String password) {
        // Posts type "1" with the user id, the hashed password and matgmpId as typeId, and the
        // response code picks one of three outcomes.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userId", NetBarConfig.getUser().getUserId());
        parameters.put("type", "1");
        parameters.put("payPassword",password);
        parameters.put("typeId", matgmpId);
        StringRequest request = new StringRequest(1, Url.banancepay.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        // On code "0", closes the password popup first and then shows a success
                        // dialog whose button closes this screen.
                        DialogHelper.mPop.dismiss();
                        DialogHelper.showRemindDialog(instance, "报名成功", "确定", new DialogListener() {
                            @Override
                            public void handleMessage() {
                                EnterCompetitionActivity.this.finish();
                            }
                        });
                    } else if (responseResult != null && responseResult.getCode().equals("2")) {

                        // On code "2", empties the six digit cells of the static PasswordView and
                        // resets its index while leaving the popup open, so the user can type
                        // again. tvList must hold at least six entries.
                        for (int i = 0; i < 6; i++) {
                            PasswordView.tvList[i].setText("");
                        }
                        PasswordView.currentIndex = -1;
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    } else if (responseResult != null && responseResult.getCode().equals("1")) {
                        // On code "1", closes every activity except MainActivity.mainActivity.
                        // Other codes are ignored.
                        ToastHelper.shortShow(instance, "支付异常");
                        AppManager.getAppManager().finishAllExceptActivity(MainActivity.mainActivity);
                    }
                } else {
                    // Only an empty response shows this; onFailure below does nothing.
                    ToastHelper.shortShow(instance, "网络不给力");
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }

    @Override
    protected void initData() {
        // The views set from these extras must already be bound, so findViews has to run before
        // this.
        matname = getIntent().getStringExtra(MATNAME);
        matplace = getIntent().getStringExtra(MATPLACE);
        matprice = getIntent().getStringExtra(MATPRICE);
        mattime = getIntent().getStringExtra(MATTIME);
        matgmpId = getIntent().getStringExtra(MATGMPID);
        tv_competition_name.setText(matname);
        tv_competition_fee.setText(matprice + "鱼豆");
        // Throws if the time extra is missing or not numeric; see getStrTime.
        tv_competition_time.setText(getStrTime(mattime));
        tv_competition_place.setText(matplace);
        tv_all.setText("总计 " + matprice + "鱼豆");
        getNotice();
        getMyBalance();
    }

    /**
     * Parses epoch milliseconds with Long.valueOf and formats them as yyyy-MM-dd in the device's
     * default time zone. For example, "86400000" is one day past the epoch, and in a UTC zone it
     * prints the second day of that month. A null or non-numeric input throws
     * NumberFormatException.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }

    /**
     * 余额
     */
    private void getMyBalance() {
        // The same stored user object is changed and saved again when the response arrives.
        final User user = NetBarConfig.getUser();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userId", user.userId);
        StringRequest request = new StringRequest(1, Url.getBalance.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null) {
                        if ("0".equals(responseResult.getCode())) {
                            String yue = JSONUtils.getJSONString(responseResult.getResult(), "balance");
                            // A successful fetch clears the shared recharge flag.
                            NotifyCenter.isReCharge = false;
                            // The pay check reads this stored balance. Until this response
                            // arrives, the check uses whatever balance was stored earlier.
                            user.balance = yue;
                            NetBarConfig.setUser(user);
                            // The balance appears in brackets followed by the currency word.
                            tv_mybalance.setText("(" + yue + "鱼豆)");
                        } else {
                            ToastHelper.shortShow(instance, responseResult.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Unlike the other requests here, a failed balance request shows a toast.
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.setPostParameters(parameters);
        request.execute();

    }

    /**
     * Posts with no parameters, maps result.pi to a Notice and shows its enteredNotice. A missing
     * pi object is only printed as a stack trace, and the notice text stays empty.
     */
    private void getNotice() {
        StringRequest request = new StringRequest(1, Url.getNotice.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            Notice notice = JSONUtils.jsonObjectToBean(Notice.class, responseResult.getResult().getJSONObject("pi"));
                            if (notice != null) {
                                String enteredNotice = notice.getEnteredNotice();
                                tv_enter_notice.setText(enteredNotice);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
        request.execute();
    }

    @Override
    protected int setLayoutRes() {
        // The layout must contain every id looked up in findViews, or findViewById returns null.
        return R.layout.activity_enter_competition;
    }


}
