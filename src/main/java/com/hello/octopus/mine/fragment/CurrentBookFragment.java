/*
 * Shows the user's current seat reservation order and its actions, using only the first order the
 * server returns. getData posts to the currentseatorder endpoint with type "1" and page "0", and
 * it runs from both initViews and every onResume. On code "0" it replaces the orders field and
 * either calls setData to fill the order card or shows the empty view. The two buttons, the card
 * click, callserver, unlock and cancle all read orders.get(0), so they act on whatever the latest
 * fetch stored. A successful cancel hides the card and clears the reservation kept in
 * NetBarConfig, while a "not cancellable" reply fetches again.
 */
package com.hello.octopus.mine.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.base.BaseFragment;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.activity.MyFoodActivity;
import com.hello.octopus.mine.activity.SeatOrderDetailActivity;
import com.hello.octopus.mine.bean.SeatOrder;
import com.hello.octopus.order.adapter.OrderSeatsAdapter;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.htrdit.seattable.SeatTableModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class CurrentBookFragment extends BaseFragment {


    CommonEmptyView emptyView;
    LinearLayout ll_current_order;
    TextView tv_net_name;
    TextView tv_net_loc;
    TextView tv_lefttime;
    TextView tv_uptime;
    TextView tv_left;
    TextView tv_right;
    ImageView iv_status;
    /**
     * Replaced as a whole by each successful fetch rather than changed in place; only index 0 is
     * ever displayed or acted on.
     */
    List<SeatOrder> orders = new ArrayList<>();

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_current_book;
    }

    @Override
    protected void findViews(View view) {
        emptyView = (CommonEmptyView) view.findViewById(R.id.common_empty_view);
        emptyView.setType(CommonEmptyType.order);
        ll_current_order = (LinearLayout) view.findViewById(R.id.ll_current_order);
        tv_net_name = (TextView) view.findViewById(R.id.tv_net_name);
        tv_net_loc = (TextView) view.findViewById(R.id.tv_net_loc);
        tv_lefttime = (TextView) view.findViewById(R.id.tv_left_time);
        tv_uptime = (TextView) view.findViewById(R.id.tv_uptime);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        iv_status = (ImageView) view.findViewById(R.id.image_status);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button's action follows the first order's soState: "1" asks to cancel
                // the order, and "2" opens MyFoodActivity for that order's soId; any other state
                // does nothing.
                if (orders.get(0) != null && orders.get(0).getSoState().equals("1")) {
                    cancle();
                } else if (orders.get(0) != null && orders.get(0).getSoState().equals("2")) {
                    Intent intent = new Intent(instance, MyFoodActivity.class);
                    intent.putExtra("soId", orders.get(0).getSoId());
                    startActivity(intent);
                }
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button mirrors the right one: state "1" shows the unlock password, and
                // state "2" asks whether to call the server for this order.
                if (orders.get(0) != null && orders.get(0).getSoState().equals("1")) {
                    unlock();
                } else if (orders.get(0) != null && orders.get(0).getSoState().equals("2")) {
                    callserver();
                }
            }
        });

        ll_current_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with type "0" and the first order passed as an intent
                // extra.
                Intent intent = new Intent(instance, SeatOrderDetailActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("order", orders.get(0));
                startActivity(intent);
            }
        });

        // Starts the grid with the empty seats list; setData later builds a new adapter once an
        // order's seat JSON is known.
        gridView = (GridView) view.findViewById(R.id.gv_seats);
        adapter = new OrderSeatsAdapter(instance, seats);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 呼叫网管
     */
    private void callserver() {
        // Nothing is sent unless the user confirms. On confirm, the first order's soId is posted
        // and a toast appears only on code "0". Other codes and failures change nothing on screen.
        DialogHelper.showTwoChoiceDialog(instance, "呼叫网管", "确定要呼叫网管吗？", "取消", "确定",
                null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        HashMap<String, String> parameter = new HashMap<String, String>();
                        parameter.put("soId", orders.get(0).getSoId());
                        StringRequest stringRequest = new StringRequest(1, Url.callserver.getUrl(), new StringRequesetListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!StringUtils.isEmpty(response)) {
                                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                                    if (responseResult != null && responseResult.getCode().equals("0")) {
                                        ToastHelper.shortShow(instance, "呼叫成功");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpError error) {

                            }
                        });
                        stringRequest.setPostParameters(parameter);
                        stringRequest.execute();
                    }
                });
    }

    /**
     * 解锁上机
     */
    private void unlock() {
        // Only shows the first order's soUnLockPwd in a dialog; no request is made.
        DialogHelper.showUnlockPswDialog(instance, "请在预定机位锁屏界面输入", orders.get(0).getSoUnLockPwd(), null);
    }

    /**
     * 取消订单
     */
    private void cancle() {
        // After confirmation, posts the first order's soId to the cancel endpoint. Replies other
        // than codes "0" and "2", and failed requests, leave the screen unchanged.
        DialogHelper.showTwoChoiceDialog(instance, "提示", "取消订单则终止预约并释放锁定的主机，且无法退款，确认终止吗？",
                "取消", "确认", null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        HashMap<String, String> parameter = new HashMap<String, String>();
                        parameter.put("soId", orders.get(0).getSoId());
                        StringRequest stringRequest = new StringRequest(1, Url.canclecurrentseatorder.getUrl(), new StringRequesetListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!StringUtils.isEmpty(response)) {
                                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                                    if (responseResult != null && responseResult.getCode().equals("0")) {
                                        ToastHelper.shortShow(instance, "取消成功");
                                        // On success the card is swapped for the empty view and
                                        // the stored reservation is cleared, without fetching
                                        // again.
                                        ll_current_order.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        NetBarConfig.setResever(null);
                                    } else if (responseResult != null && responseResult.getCode().equals("2")) {   //订单不可取消
                                        // Code "2" reloads the order so the card shows its current
                                        // state, then tells the user it cannot be cancelled.
                                        getData();
                                        ToastHelper.shortShow(instance, "当前订单不可取消");
                                    }
                                }

                            }

                            @Override
                            public void onFailure(HttpError error) {

                            }
                        });
                        stringRequest.setPostParameters(parameter);
                        stringRequest.execute();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume lets the card pick up state changes made on other screens, such
        // as the detail or payment flow.
        getData();
    }

    @Override
    protected void initViews() {
        getData();
    }

    /**
     * 取得数据
     */
    private void getData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        // A logged-out user is sent with an empty userId instead of skipping the request.
        parameter.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
        parameter.put("type", "1");
        parameter.put("page", "0");
        StringRequest stringRequest = new StringRequest(1, Url.currentseatorder.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            // A null or empty list falls to the else branch and shows the empty
                            // view. A JSONException is only printed, and a failed request is
                            // ignored, so the previous display stays.
                            orders = JSONUtils.jsonArrayToListBean(SeatOrder.class, responseResult.getResult().getJSONArray("sos"));
                            if (orders != null && orders.size() > 0) {
                                setData();
                            } else {
                                ll_current_order.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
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

        stringRequest.setPostParameters(parameter);
        stringRequest.execute();
    }


    GridView gridView;
    OrderSeatsAdapter adapter;
    List<SeatTableModel.ResultBean.SeatsBean> seats = new ArrayList<>();

    /**
     * 设置数据
     */
    private void setData() {
        // an order exists again, so undo a previous "no order" state
        ll_current_order.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // States "-1" and "-2" hide the right button, so it is shown again first for the states
        // that use it. States not listed here, such as "-3", keep whatever labels were set before.
        tv_right.setVisibility(View.VISIBLE);
        if (orders.get(0).getSoState().equals("1")){  //预留中
            tv_left.setText("解锁上机");
            tv_right.setText("取消");
        } else if(orders.get(0).getSoState().equals("2")){ //已上机
            tv_left.setText("呼叫网管");
            tv_right.setText("我的套餐");
        }else if(orders.get(0).getSoState().equals("0")){ //未支付
            tv_left.setText("去支付");
            tv_right.setText("取消");
        }else if(orders.get(0).getSoState().equals("-1")){ //支付已取消
            tv_left.setText("付款已取消");
            tv_right.setVisibility(View.GONE);
        }else if(orders.get(0).getSoState().equals("-2")){ //订单已取消
            tv_left.setText("订单已取消");
            tv_right.setVisibility(View.GONE);
        }

        // The status image is shown only for states -2, 1, 2 and -3. Any other state, empty
        // included, hides it.
        if (!StringUtils.isEmpty(orders.get(0).getSoState())){  //订单状态
            iv_status.setVisibility(View.VISIBLE);
            if (orders.get(0).getSoState().equals("-2")){   //已取消
                iv_status.setImageResource(R.drawable.order_cancled);
            }else if (orders.get(0).getSoState().equals("1")){  //已预留
                iv_status.setImageResource(R.drawable.order_reserved);
            }else if(orders.get(0).getSoState().equals("2")){   //已上机
                iv_status.setImageResource(R.drawable.order_up);
            }else if(orders.get(0).getSoState().equals("-3")){    //已超时
                iv_status.setImageResource(R.drawable.order_outtime);
            }else{
                iv_status.setVisibility(View.GONE);
            }
        } else {
            iv_status.setVisibility(View.GONE);
        }
        tv_net_name.setText(orders.get(0).getBarName());
        tv_net_loc.setText(orders.get(0).getBarAddress());

        // Only states "2" and "1" fill tv_uptime; for any other state it keeps its earlier text.
        if (orders.get(0).getSoState().equals("2")) {           //已上机
            tv_uptime.setText("上机时间:" + getStrTime(orders.get(0).getSoMachineTime()));
        }else if (orders.get(0).getSoState().equals("1")){      //已预留
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            // soRetainEndDate is parsed as epoch milliseconds and formatted as month-day
            // hour:minute in the device's default time zone; a non-numeric value throws
            // NumberFormatException.
            long lcc = Long.valueOf(orders.get(0).getSoRetainEndDate());
            String res = sdf.format(new Date(lcc));
            tv_uptime.setText("上机时间：请于" + res + "之前到达网吧解锁上机");
        }

        /**
         * 预留时间
         */
        if (orders.get(0).getSoMinutes().equals("30")) {    //预留30分钟
            tv_lefttime.setText("预留时间：" + orders.get(0).getSoMinutes() + "分钟" + "   " + orders.get(0).getSoPrice() + "鱼豆");
        } else {                                            //按小时显示，保留一位小数
            int time = Integer.parseInt(orders.get(0).getSoMinutes());
            float result = (float) time / 60;
            double middle = Math.round(result * 10) / 10.0;
            tv_lefttime.setText("预留时间：" + middle + "小时" + "   " + orders.get(0).getSoPrice() + "鱼豆");
        }
        /**
         * 设置座位信息
         */
        seats = StringUtils.getJson(orders.get(0).getSoSeatJson());
        adapter = new OrderSeatsAdapter(instance, seats);
        gridView.setAdapter(adapter);

    }

    /**
     * 将时间戳转换成string型
     *
     * @param timeStamp
     */
    public static String getStrTime(String timeStamp) {
        // Parses timeStamp as epoch milliseconds and formats it as year-month-day
        // hour:minute:second in the device's default time zone. A null or non-numeric string makes
        // Long.valueOf throw.
        String timeString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long i = (long) Long.valueOf(timeStamp);
        String res = sdf.format(new Date(i));
        timeString = res.toString();
        return timeString;
    }


}
