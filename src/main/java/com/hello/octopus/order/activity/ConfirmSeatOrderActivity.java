/*
 * Runs the screen where a user confirms locked seats at a net bar, picks a duration in package
 * steps, and pays from the wallet balance. On start it reads the bar and seats from the intent,
 * then loads the package price and time, the balance and a purchase notice from the server. A
 * three-minute countdown, paused and resumed through shared NotifyCenter flags and values saved in
 * NetBarConfig, sends the user back to re-pick seats when it runs out. Paying takes several steps
 * in order: create the seat order, enter the pay password, then post a balance payment for that
 * order. Leaving the screen first unlocks the seats on the server.
 */
package com.hello.octopus.order.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dream.base.AppManager;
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
import com.hello.octopus.mine.activity.SeatOrderDetailActivity;
import com.hello.octopus.order.adapter.OrderSeatsAdapter;
import com.hello.octopus.order.bean.SeatOrder;
import com.hello.octopus.order.bean.Strp;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Codec;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.Anticlockwise;
import com.hello.octopus.view.password.PasswordView;
import com.htrdit.seattable.SeatTableModel;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@Router("confirmseatorder")
public class ConfirmSeatOrderActivity extends AppCompatActivity {
    /**
     * Holds this instance so the anonymous listeners and the dialog helpers can refer to the
     * activity.
     */
    ConfirmSeatOrderActivity activity;
    ImageView iv_back, iv_add, iv_cut;
    RelativeLayout rl_back;
    OrderSeatsAdapter adapter;
    GridView gridView;
    /**
     * Seats passed in under the "nums" extra; price, the seat JSON and the adapter all depend on
     * it, so it must be non-null once initData has run.
     */
    private ArrayList<SeatTableModel.ResultBean.SeatsBean> beans;
    private String price = "";//选定的座位的套餐价格
    String personInfos = "";
    private String minutes = ""; //时长
    private String net_name = "";
    private String net_Id = "";
    private String net_loc = "";
    String balance = "";
    /**
     * Number of package steps chosen, kept between 1 and 48 by the add and cut buttons and passed
     * to setTime to rebuild price and duration.
     */
    int halfHourCount = 1;//半小时的个数  价格等于半小时乘以个数

    /**
     * Package price per step per seat, truncated to a whole number in gettimeandprice; zero until
     * the server replies.
     */
    private long remain_price = 0;//套餐的价格
    /**
     * Package length in minutes per step, truncated to an int in gettimeandprice; zero until the
     * server replies.
     */
    private int remain_time = 0;//套餐的时长
    TextView tv_title, tv_payall, tv_net_name, tv_net_loc, tv_lefttime, tv_money, tv_uptime, tv_pay, tv_mybalance, tv_minute, tv_buy_notice;
    CheckBox checkBox;
    Anticlockwise chronometer;
    LinearLayout viewloaderload;
    Date pause_Date;
    /**
     * Static, so the three-second pay debounce is shared by every instance of this screen.
     */
    private static long lastClickTime;//上次点击支付的时间
    /**
     * Filled by a successful CreateNo; balancePay and the cancel request read its soId, so they
     * need this to be set first.
     */
    SeatOrder order;//订单
    int flag = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmseatorder);
        activity = this;
        initSystemBar(activity, R.color.app_status_color);
        AppManager.getAppManager().addActivity(activity);
        chronometer = (Anticlockwise) findViewById(R.id.confirm2_chrometern);
        // Starts a fresh 180-second countdown only when no timer is running and none is waiting to
        // be resumed; a resumed timer is restored in onResume instead. Setting ishasontime lets
        // onPause know it must save the remaining time.
        if (NotifyCenter.ishasontime == false && NotifyCenter.isneedcontinue == false) {
            chronometer.initTime(60 * 3);
            chronometer.reStart();
            NotifyCenter.ishasontime = true;
        }

        // When the countdown reaches zero, a one-button dialog tells the user to re-pick seats,
        // and confirming unlocks them.
        chronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                DialogHelper.showRemindDialog(activity, "重新去选座吧", "好的", new DialogListener() {
                    @Override
                    public void handleMessage() {
                        cancelLock();
                    }
                });
            }
        });
        // Views must be bound before initData, because initData fills them and its network
        // callbacks write to them.
        findViews();
        initData();
    }

    /**
     * 初始化沉侵式
     * Après Kitkat
     *
     * @param activity
     */
    private void initSystemBar(Activity activity, int id) {
        // The translucent status flag exists only from KitKat on; the tint manager then paints the
        // area behind the status bar with the given colour resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(id);// 通知栏所需颜色
    }

    /**
     * 设置或清除状态栏半透明标志
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(Activity activity, boolean on) {
        // Reads the window attributes, sets or clears only the translucent-status bit so other
        // flags stay as they are, and writes them back. For example, with on=false the mask ~bits
        // clears that one bit.
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    public void onBackPressed() {
        // Back does not call super, so back alone never closes the screen; it leaves only through
        // cancelLock once the server confirms the unlock.
        DialogHelper.showTwoChoiceDialog(activity, "返回", "是否放弃所选座位？", "取消", "确认", null, new DialogListener() {
            @Override
            public void handleMessage() {
                cancelLock();
            }
        });
    }

    /**
     * 解锁座位
     */
    private void cancelLock() {
        // Sends the same seat JSON used to lock the seats. On code "0" it clears both countdown
        // flags so the next visit starts a fresh timer, then closes every activity except the main
        // one. On any other code it shows the server message, and if the request itself fails the
        // screen stays open.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("seatJson", getJson(beans));
        StringRequest request = new StringRequest(1, Url.unlockseat.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String responseString) {
                if (StringUtils.isEmpty(responseString)) {
                    ToastHelper.shortShow(activity, "网络不给力");
                    return;
                }
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, responseString);
                if (responseResult != null && responseResult.getCode().equals("0")) {
                    NotifyCenter.ishasontime = false;
                    NotifyCenter.isneedcontinue = false;
                    AppManager.getAppManager().finishAllExceptActivity(MainActivity.mainActivity);
                } else {
                    ToastHelper.shortShow(activity, responseResult == null ? "网络不给力" : responseResult.getMsg());
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
        request.setPostParameters(parameter);
        request.execute();

    }

    /**
     * Binds the views and wires the back, add-time, cut-time and pay buttons; the cut button
     * starts disabled because halfHourCount starts at 1.
     */
    public void findViews() {
        viewloaderload = (LinearLayout) findViewById(R.id.seat_viewloaderload);
        tv_payall = (TextView) findViewById(R.id.pay_all); // 支付总金额
        tv_mybalance = (TextView) findViewById(R.id.tv_my_balance);//余额
        tv_net_name = (TextView) findViewById(R.id.tv_net_name); //网吧名称
        tv_net_loc = (TextView) findViewById(R.id.tv_net_loc);//网吧地址
        gridView = (GridView) findViewById(R.id.gv_seats); //座位号描述
        tv_lefttime = (TextView) findViewById(R.id.tv_left_time);//剩余时长
        tv_minute = (TextView) findViewById(R.id.tv_minute);//时长
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_uptime = (TextView) findViewById(R.id.tv_uptime);//上机时间
        tv_buy_notice = (TextView) findViewById(R.id.tv_buy_notice);//购买须知
        tv_pay = (TextView) findViewById(R.id.tv_pay_now);
        checkBox = (CheckBox) findViewById(R.id.iv_choose);
        iv_back = (ImageView) findViewById(R.id.img_back);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm-then-unlock flow as onBackPressed, for the on-screen back area.
                DialogHelper.showTwoChoiceDialog(activity, "返回", "是否放弃所选座位？", "取消", "确认", null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        cancelLock();
                    }
                });
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_cut = (ImageView) findViewById(R.id.iv_cut);
        iv_add.setImageResource(R.drawable.add_time);
        iv_cut.setImageResource(R.drawable.uncuttime);
        iv_cut.setClickable(false);
        /**
         * 添加订单上机时间
         */
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "CONFIRMSEAT_ADDTIME");
                // Each press adds one step and refreshes the totals; at 48 steps the add button is
                // disabled. For example, with 30-minute steps that cap is 48 × 30 = 1440 minutes.
                halfHourCount = halfHourCount + 1;
                setTime(halfHourCount);
                iv_cut.setClickable(true);
                iv_cut.setImageResource(R.drawable.cut_time);
                if (halfHourCount == 48) {
                    iv_add.setClickable(false);
                    iv_add.setImageResource(R.drawable.unaddtime);
                }
            }


        });
        /**
         * 减少订单上机时间
         */
        iv_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "CONFIRMSEAT_SUBTIME");
                // Steps never go below 1: at 1 the press only disables the button. Otherwise it
                // removes one step, re-enables add, and disables cut again if the count has just
                // reached 1.
                if (halfHourCount == 1) {
                    iv_cut.setClickable(false);
                    iv_cut.setImageResource(R.drawable.uncuttime);
                } else {
                    halfHourCount--;
                    setTime(halfHourCount);
                    iv_add.setClickable(true);
                    iv_add.setImageResource(R.drawable.add_time);
                    if (halfHourCount == 1) {
                        iv_cut.setClickable(false);
                        iv_cut.setImageResource(R.drawable.uncuttime);
                    }
                }

            }
        });

        /**
         * 支付
         */
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "CONFIRMSEAT_PAYMENT");
                // Checks run in order: debounce, payment method ticked, pay password set, price
                // known, then balance covers the price. Only when all pass is the order created.
                if (isFastClick()) {
                    return;
                }
                if (checkBox == null || checkBox.isChecked() == false) {
                    ToastHelper.shortShow(activity, "请选择支付方式");
                    return;
                }

                if ("1".equals(NetBarConfig.getUser().getIsSetPayPassword())) {
                    if (StringUtils.isEmpty(price)) {
                        ToastHelper.shortShow(activity, "套餐价格为空");
                        return;
                    }
                    // An empty stored balance counts as not enough. The check compares the total
                    // price with the balance cached on the user, which getBalance refreshes. For
                    // example, price "30" against balance "25.5" opens the top-up dialog.
                    if (StringUtils.isEmpty(NetBarConfig.getUser().balance) || (Double.parseDouble(price) > Double.parseDouble(NetBarConfig.getUser().balance))) {
                        DialogHelper.showTwoChoiceDialog(activity, "余额不足", "钱包余额不足,请先去充值!", "取消", "去充值", null, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                // Marks that an order is in progress before opening the wallet in
                                // top-up mode ("inType" "2").
                                NotifyCenter.isOrdering = true;
                                Intent i = new Intent(activity, MyWalletActivity.class);
                                i.putExtra("inType", "2");
                                startActivity(i);

                            }
                        });
                    } else {
                        CreateNo();
                    }
                } else {
                    DialogHelper.showTwoChoiceDialog(activity, "支付密码", "还没有设置支付密码，请先去设置支付密码!", "取消", "去设置", null, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            ActivityRouter.startSetPayPaswordActivity(activity);
                        }
                    });
                }
            }
        });

    }

    /**
     * Returns true when the last accepted click was less than 3000 ms ago. lastClickTime moves
     * only on accepted clicks, so clicks at 0, 2000 and 3500 ms are accepted, rejected and
     * accepted, because 3500 − 0 ≥ 3000.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean timeD = false;
        if (time - lastClickTime < 3000) {
            timeD = true;
        } else {
            lastClickTime = time;
            timeD = false;
        }
        return timeD;
    }

    /**
     * 取消订单
     */
    private void CanclePay() {
        // Asks the user to confirm ending the booking, which releases the locked machine with no
        // refund. The first listener reopens the password input so the user can still pay. The
        // second posts the cancellation for the current order.
        MobclickAgent.onEvent(activity, "CONFIRMSEAT_CANCELPAY");
        DialogHelper.showTwoChoiceDialog(activity, "提示", "取消订单则终止预约并释放锁定的主机，且无法退款，确认终止吗？", "取消", "确定", new DialogListener() {
            @Override
            public void handleMessage() {
                DialogHelper.showInputPwd2(activity, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        // Pays with the MD5 hex of the value stored under "password".
                        // DialogHelper.flag is reset before paying.
                        String password = NetBarConfig.getString("password");
                        DialogHelper.flag = 0;
                        balancePay(Codec.hexMD5(password));
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        // Backing out of the password input again brings back this same cancel
                        // prompt, so the user cycles between paying and cancelling.
                        CanclePay();
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        ActivityRouter.startForgetPayPwdActivity(activity);
                    }
                });
            }
        }, new DialogListener() {
            @Override
            public void handleMessage() {
                HashMap<String, String> parameters = new HashMap<>();
                // Needs order to have been set by CreateNo, since the cancellation is keyed by its
                // soId.
                parameters.put("soId", order.getSoId());
                StringRequest request = new StringRequest(1, Url.cancle_pay.getUrl(), new StringRequesetListener() {
                    @Override
                    public void onResponse(String responseString) {
                        if (StringUtils.isEmpty(responseString)) {
                            ToastHelper.shortShow(activity, "网络不给力");
                            return;
                        }
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, responseString);
                        // On success the countdown flags and the stored reservation are cleared
                        // before the screen closes, so no later screen resumes a timer for this
                        // order.
                        if (responseResult != null && responseResult.getCode().equals("0")) {
                            ToastHelper.shortShow(activity, "订单已取消");
                            NotifyCenter.ishasontime = false;
                            NotifyCenter.isneedcontinue = false;
                            NetBarConfig.setResever(null);
                            finish();
                        } else {
                            ToastHelper.shortShow(activity, responseResult.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        ToastHelper.shortShow(activity, "网络不给力");
                    }
                });
                request.setPostParameters(parameters);
                request.execute();
            }
        });

    }


    /**
     * 创建订单
     */
    private void CreateNo() {

        // Log call with a fixed tag and message.
        Log.e("123131231221", "CreateNo: 231312313231");
        // Posts the bar id, user id, total price, total minutes and the seat JSON, as last
        // computed by setTime and getJson. The server must reply with a "seatOrder" object.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("barId", net_Id);
        parameters.put("userId", NetBarConfig.getUser().getId());
        parameters.put("price", price);//总金额
        parameters.put("minutes", minutes);//总时间
        parameters.put("seatJson", getJson(beans));//所选座位
        StringRequest request = new StringRequest(1, Url.orderseat.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String responseString) {
                if (StringUtils.isEmpty(responseString)) {
                    ToastHelper.shortShow(activity, "网络不给力");
                    return;
                }
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, responseString);
                if (responseResult != null && responseResult.getCode().equals("0")) {

                    try {
                        // If "seatOrder" is missing, the exception is only printed and order keeps
                        // its earlier value.
                        order = JSONUtils.jsonObjectToBean(SeatOrder.class, responseResult.getResult().getJSONObject("seatOrder"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Stores the new order as the current reservation, then opens the password
                    // input with three callbacks: pay, cancel the order, or go to
                    // forgotten-password.
                    NetBarConfig.setResever(order);
                    DialogHelper.showInputPwd2(activity, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            String password = NetBarConfig.getString("password");
                            DialogHelper.flag = 0;
                            balancePay(Codec.hexMD5(password));
                        }
                    }, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            CanclePay();
                        }
                    }, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            ActivityRouter.startForgetPayPwdActivity(activity);
                        }
                    });
                } else {
                    ToastHelper.shortShow(activity, responseResult == null ? "网络不给力" : responseResult.getMsg());
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ToastHelper.shortShow(activity, "网络不给力");
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }


    /**
     * 余额支付
     */
    private void balancePay(String s) {
        // Pays for the seat order from the balance. The type is "3" and typeId is the order id, so
        // order must be set. The password arrives already hashed by the caller.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userId", NetBarConfig.getUser().getUserId());
        parameters.put("type", "3");
        parameters.put("payPassword", s);
        parameters.put("typeId", order.getSoId());
        StringRequest request = new StringRequest(1, Url.banancepay.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String responseString) {
                if (StringUtils.isEmpty(responseString)) {
                    ToastHelper.shortShow(activity, "网络不给力");
                    return;
                }
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, responseString);
                // On code "0" the countdown flags are cleared and the order detail screen opens
                // with type "1". The order is first copied into the detail screen's own SeatOrder
                // bean with state "1" and the bar name and address from the intent.
                if (responseResult != null && responseResult.getCode().equals("0")) {
                    NotifyCenter.ishasontime = false;
                    NotifyCenter.isneedcontinue = false;
                    ToastHelper.shortShow(activity, "支付成功");
                    Intent intent = new Intent(activity, SeatOrderDetailActivity.class);
                    intent.putExtra("type", "1");
                    com.hello.octopus.mine.bean.SeatOrder seatOrder = new com.hello.octopus.mine.bean.SeatOrder();
                    if (order != null) {
                        seatOrder.setSoId(order.getSoId());
                        seatOrder.setSoOrderNo(order.getSoOrderNo());
                        seatOrder.setSoState("1");
                        seatOrder.setSoCreateDate(order.getSoCreateDate());
                        seatOrder.setSoSeatJson(order.getSoSeatJson());
                        seatOrder.setSoPrice(order.getSoPrice());
                        seatOrder.setSoRetainEndDate(order.getSoRetainEndDate());
                        seatOrder.setBarName(net_name);
                        seatOrder.setBarAddress(net_loc);
                        seatOrder.setSoMinutes(order.getSoMinutes());
                        seatOrder.setSoUnLockPwd(order.getSoUnLockPwd());
                        intent.putExtra("order", seatOrder);
                    }
                    startActivity(intent);
                    finish();
                } else if (responseResult != null && responseResult.getCode().equals("2")) {
                    for (int j = 0; j < 6; j++) {
                        PasswordView.tvList[j].setText("");
                    }
                    PasswordView.currentIndex = -1;
                    ToastHelper.shortShow(activity, responseResult.getMsg());
                } else if (responseResult != null && responseResult.getCode().equals("1")) {
                    ToastHelper.shortShow(activity, "支付异常");
                    //支付失败返回主页
                    NotifyCenter.ishasontime = false;
                    NotifyCenter.isneedcontinue = false;
                    AppManager.getAppManager().finishAllExceptActivity(MainActivity.mainActivity);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ToastHelper.shortShow(activity, "网络不给力");
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }


    /**
     * 接受传参数据  并显示
     */
    public void initData() {
        // Reads the bar id, name and location and the seat list from the intent. It then starts
        // three independent requests, whose replies may arrive in any order.
        net_Id = getIntent().getStringExtra("netId");
        net_name = getIntent().getStringExtra("netName");
        net_loc = getIntent().getStringExtra("netLoc");
        beans = (ArrayList<SeatTableModel.ResultBean.SeatsBean>) getIntent().getSerializableExtra("nums");
        adapter = new OrderSeatsAdapter(activity, beans);
        gridView.setAdapter(adapter);

        tv_net_name.setText(net_name);
        tv_net_loc.setText(net_loc);
        gettimeandprice();
        getBalance();
        getNotice();

    }

    /**
     * Builds a JSON array with one {seatId, seatNo} object per seat, in list order. It also stores
     * the text in personInfos. An empty list gives "[]".
     */
    public String getJson(List<SeatTableModel.ResultBean.SeatsBean> personList) {  //传参数组转换
        final JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        personInfos = "";
        for (int i = 0, count = personList.size(); i < count; i++) {
            JSONObject tmpObj = new JSONObject();
            tmpObj.put("seatId", personList.get(i).getId());// 座号ID
            tmpObj.put("seatNo", personList.get(i).getSeatNo());// 座号
            jsonArray.add(tmpObj);
        }
        personInfos = jsonArray.toJSONString();
        return personInfos;
    }

    /**
     * 获取套餐价格和时长
     */

    public void gettimeandprice() {
        // Loads the package price and duration for this bar from the "srtp" object. Both are
        // parsed as doubles and truncated, so a price of "5.8" becomes 5. It then shows the
        // one-step totals through setTime(1).
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("barId", net_Id);
        StringRequest request = new StringRequest(1, Url.remaintime_price.getUrl(), new StringRequesetListener() {

            @Override
            public void onResponse(String responseString) {
                if (StringUtils.isEmpty(responseString)) {
                    return;
                }
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, responseString);
                if (responseResult != null && responseResult.getCode().equals("0")) {
                    try {
                        Strp strp = JSONUtils.jsonObjectToBean(Strp.class, responseResult.getResult().getJSONObject("srtp"));
                        if (strp != null) {
                            double prices = Double.parseDouble(strp.getPrice());
                            double remaintime = Double.parseDouble(strp.getTime());
                            remain_price = (long) prices;
                            remain_time = (int) remaintime;
                            // Always draws the totals for one step, whatever halfHourCount holds
                            // at that moment.
                            setTime(1);

                        }//得到最新的套餐价格和时长
                    } catch (JSONException e) {
                        e.printStackTrace();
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

    /**
     * 动态改变时间价格 并刷新数据
     *
     * @param i
     */
    public void setTime(int i) {
        // Total price = per-step price × steps × seats. For example, 5 × 3 × 2 seats = 30. Minutes
        // do not depend on the seat count.
        price = remain_price * i * beans.size() + "";
        minutes = remain_time * i + "";
        if (!StringUtils.isEmpty(minutes)) {
            // Exactly 30 minutes is shown in minutes. Any other total is shown in hours rounded to
            // one decimal: 90 minutes gives 1.5, and 50 minutes gives 0.8333 → 8.333 → round 8 →
            // 0.8.
            if (minutes.equals("30")) {
                tv_minute.setText(minutes + "分钟");
                tv_money.setText(price + "鱼豆");
            } else {
                float result = ((remain_time * i) / 60f);//乘以10保留一位小数
                double hour = Math.round(result * 10) / 10.0;
                tv_minute.setText(hour + "小时");
                tv_money.setText(price + "鱼豆");
            }
        }

        // The arrival deadline is now plus the chosen duration. For example, 30 minutes × 3 steps
        // adds 5,400,000 ms. It is formatted as month-day hour:minute in the device's time zone.
        long now = System.currentTimeMillis();/*以毫秒为单位.*/
        long mill = now + remain_time * 60 * i * 1000;
        Date date = new Date();
        date.setTime(mill);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        String dateStr = sdf.format(date);
        tv_uptime.setText("上机时间：请于" + dateStr + "之前到达网吧解锁上机");
        tv_payall.setText("总计：" + price + "鱼豆");
    }

    /**
     * 从后台拿到余额
     */
    public void getBalance() {
        // Refreshes the balance and writes it back into the stored user. The pay check reads that
        // copy, and the new value is shown beside the payment option.
        final User user = NetBarConfig.getUser();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userId", user.userId);
        StringRequest request = new StringRequest(1, Url.getBalance.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String responseString) {
                if (StringUtils.isEmpty(responseString)) {
                    return;
                }
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, responseString);
                if (responseResult == null) {
                    return;
                }
                if ("0".equals(responseResult.getCode())) {
                    balance = JSONUtils.getJSONString(responseResult.getResult(), "balance");
                    // Clears isReCharge to mark that the balance has been reloaded.
                    NotifyCenter.isReCharge = false;  //刷新了余额 置false
                    user.balance = balance;
                    NetBarConfig.setUser(user);
                    tv_mybalance.setText("(" + balance + "鱼豆)");
                } else {
                    ToastHelper.shortShow(activity, responseResult.getMsg());
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ToastHelper.shortShow(activity, "网络不给力");
            }
        });
        request.setPostParameters(parameters);
        request.execute();


    }

    /**
     * 获取通知
     */
    private void getNotice() {
        // Fetches the purchase notice with no parameters and shows the "pi" object's re-seat
        // notice text. Failures and bad replies leave the view unchanged.
        StringRequest request = new StringRequest(1, Url.getNotice.getUrl(), new StringRequesetListener() {

            @Override
            public void onResponse(String responseString) {
                if (StringUtils.isEmpty(responseString)) {
                    return;
                }
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, responseString);
                if (responseResult != null && responseResult.getCode().equals("0")) {


                    try {
                        Notice notice = JSONUtils.jsonObjectToBean(Notice.class, responseResult.getResult().getJSONObject("pi"));
                        if (notice != null) {
                            String reSeatNotice = notice.getReSeatNotice();
                            tv_buy_notice.setText(reSeatNotice);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(activity);
        Log.e("567675675675675", "onResume: " + "1213twudhhsjdhasjdakhcsjdn cskjfhaskjdncskdhckasjcnskvksa");
        // Restores a countdown saved by onPause, only once: the saved values are cleared before
        // use. The saved text is read as two-digit minutes, a separator and two-digit seconds.
        if (NotifyCenter.isneedcontinue == true) {
            NotifyCenter.isneedcontinue = false;
            String time = NetBarConfig.getString("chronometer");
            long pause_time = NetBarConfig.getLong("pause_time");
            NetBarConfig.putString("chronometer", "");
            NetBarConfig.putLong("pause_time", 0);
            if (StringUtils.isEmpty(time) == false) {
                // For example, "02:15" gives 2 minutes and 15 seconds, so 135 s. If 40 s passed
                // while paused, the timer restarts at 95 s. If the pause lasted 135 s or more, it
                // is set to 0.
                String fenzhong = time.substring(0, 2);
                String miao = time.substring(3, 5);
                Log.e("22222", "handleMessage: " + fenzhong + "*****" + miao);
                int m = Integer.parseInt(fenzhong);
                int s = Integer.parseInt(miao);
                long chrotime = m * 60 + s;
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                long poor = (curDate.getTime() - pause_time) / 1000;//得到时间差 单位为秒
                long x = chrotime - poor;

                Log.e("333333333333333333", "onResume: " + chrotime + "-----" + poor + "-------" + x);
                if (chrotime > poor) {
                    chronometer.initTime(x);
                    chronometer.onResume();
                    NotifyCenter.ishasontime = true;

                } else {
                    chronometer.initTime(0);
                }
            }
        }
        BaiduStatService.onResume(this, "ConfirmSeatOrderActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
        Log.e("567675675675675", "onPause: " + "1213twudhhsjdhasjdakhcsjdn cskjfhaskjdncskdhckasjcnskvksa");
        // Saves the countdown's displayed text and the pause time in milliseconds only while a
        // timer is running. Setting isneedcontinue makes the next onResume subtract the time spent
        // away.
        if (NotifyCenter.ishasontime == true) {
            String time = chronometer.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            pause_Date = new Date(System.currentTimeMillis());
            NetBarConfig.putString("chronometer", time);
            NetBarConfig.putLong("pause_time", pause_Date.getTime());
            NotifyCenter.isneedcontinue = true;
        }
        BaiduStatService.onPause(this, "ConfirmSeatOrderActivity");
    }
}
