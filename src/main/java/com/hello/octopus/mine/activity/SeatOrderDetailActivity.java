/*
 * Shows one seat reservation order and offers the actions its state allows. initData takes the
 * order and a "type" value from the launching Intent, then setData fills every view and attaches
 * the two bottom buttons. What the buttons do depends on soState: state "1" offers unlock and
 * cancel, and state "2" offers calling staff and opening the food screen. A cancel that the server
 * rejects with code "2" calls refresh, which fetches the order again and runs setData on it. The
 * type value controls how the back key and the title back button leave the screen.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.base.AppManager;
import com.dream.base.BaseActivity;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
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

public class SeatOrderDetailActivity extends BaseActivity {
	TextView tv_net_name, tv_net_loc, tv_lefttime, tv_uptime, tv_order_time, tv_orderNo, tv_order_pay_way, tv_order_price,
			tv_left, tv_right;
	ImageView iv_status;
	GridView gridView;

	OrderSeatsAdapter adapter;

	/**
	 * Starts out empty so the grid can be built in findViews. setData later replaces both this
	 * list and the adapter.
	 */
	List<SeatTableModel.ResultBean.SeatsBean> seats = new ArrayList<>();
	SeatOrder order;
	/**
	 * Set from the Intent. "1" closes every activity except the main one, "0" or "2" finishes only
	 * this screen, and "2" also hides the action buttons.
	 */
	String type = "";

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
	public void onBackPressed() {
		// super.onBackPressed is never called, so back leaves the screen only through these
		// branches. An empty or unrecognised type keeps the screen open.
		if (!StringUtils.isEmpty(type)) {
			if (type.equals("1"))
				AppManager.getAppManager().finishAllExceptActivity(MainActivity.mainActivity);
			else if (type.equals("0") || type.equals("2"))
				finish();

		}
	}

	@Override
	protected int setLayoutRes() {
		return R.layout.activity_seatorderdetail;
	}

	@Override
	protected void findViews() {

		tv_net_name = (TextView) findViewById(R.id.tv_net_name);
		tv_net_loc = (TextView) findViewById(R.id.tv_net_loc);
		tv_lefttime = (TextView) findViewById(R.id.tv_left_time);
		tv_uptime = (TextView) findViewById(R.id.tv_uptime);
		gridView = (GridView) findViewById(R.id.gv_seats);

		tv_orderNo = (TextView) findViewById(R.id.tv_order_no);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_order_price = (TextView) findViewById(R.id.tv_order_money);
		tv_order_pay_way = (TextView) findViewById(R.id.tv_order_pay_way);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);

		iv_status = (ImageView) findViewById(R.id.image_status);
		// Binds the grid to the still-empty seat list. setData installs a new adapter once order
		// data exists.
		adapter = new OrderSeatsAdapter(instance, seats);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Asks for confirmation, then posts the order's soId. Only result code "0" gives feedback (a
	 * toast). Other codes and network failures do nothing visible.
	 */
	private void callserver(final SeatOrder order) {
		DialogHelper.showTwoChoiceDialog(instance, "呼叫网管", "确定要呼叫网管吗？", "取消", "确定", null, new DialogListener() {

			@Override
			public void handleMessage() {
				HashMap<String, String> parameter = new HashMap<>();
				parameter.put("soId", order.getSoId());
				StringRequest seatReque = new StringRequest(1, Url.callserver.getUrl(),
						new StringRequesetListener() {

							@Override
							public void onResponse(String content) {
								if (!StringUtils.isEmpty(content)) {
									ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, content);
									if (result != null) {
										if (result.getCode().equals("0")) {
											ToastHelper.shortShow(instance, "呼叫成功");
										}
									}
								}
							}

							@Override
							public void onFailure(HttpError error) {

							}
						});
				seatReque.setPostParameters(parameter);
				seatReque.execute();

			}
		});

	}

	private void unlock() {
		// Only shows the unlock password already stored on the order. No request is made.
		DialogHelper.showUnlockPswDialog(instance, "请在预定机位锁屏界面输入", order.getSoUnLockPwd(), null);

	}

	private void cancle() {
		// Asks for confirmation, then posts the cancel request for the current order's soId.
		DialogHelper.showTwoChoiceDialog(instance, "提示", "取消订单则终止预约并释放锁定的主机，且无法退款，确认终止吗？", "取消", "确认", null, new DialogListener() {
			
			@Override
			public void handleMessage() {
				HashMap<String, String> parameter = new HashMap<>();
				parameter.put("soId", order.getSoId());
				StringRequest seatReque = new StringRequest(1, Url.canclecurrentseatorder.getUrl(),
						new StringRequesetListener() {

							@Override
							public void onResponse(String content) {
								if (!StringUtils.isEmpty(content)) {
									ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, content);
									if (result != null) {
										if (result.getCode().equals("0")) {
											ToastHelper.shortShow(instance, "取消成功");
											// On success, the screen is updated locally instead of
											// reloaded. The state, icon and buttons are set to
											// their cancelled form, and both buttons are hidden so
											// no further action is offered.
											order.setSoState("-2");
											iv_status.setImageResource(R.drawable.order_cancled);
											tv_left.setVisibility(View.GONE);
											tv_right.setVisibility(View.GONE);
										} else if (result.getCode().equals("2")) {
											// order state changed on the server; reload it
											ToastHelper.shortShow(instance, "请刷新后尝试");
											refresh(order.getSoId());
										}
									}
								}
							}

							@Override
							public void onFailure(HttpError error) {

							}
						});
				seatReque.setPostParameters(parameter);
				seatReque.execute();

				
			}
		});
	}

	/**
	 * Posts soId and reads the "so" object from the result into a SeatOrder, which setData
	 * redraws. A JSONException is only printed, so the screen keeps its previous contents. The
	 * order field is not replaced; the new button listeners use the fetched object instead.
	 */
	private void refresh(final String soId) {
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put("soId", soId);
		StringRequest seatReque = new StringRequest(1, Url.my_seat_re_order_detail.getUrl(),
				new StringRequesetListener() {

					@Override
					public void onResponse(String content) {
						if (!StringUtils.isEmpty(content)) {
							ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, content);
							if (result != null) {
								if (result.getCode().equals("0")) {
									try {
										SeatOrder data = JSONUtils.jsonObjectToBean(SeatOrder.class,
												result.getResult().getJSONObject("so"));
										if (data != null) {
											setData(data);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}

					@Override
					public void onFailure(HttpError error) {

					}
				});
		seatReque.setPostParameters(parameter);
		seatReque.execute();
	}

	@Override
	protected void initData() {
		order = (SeatOrder) getIntent().getSerializableExtra("order");
		type = getIntent().getStringExtra("type");
		
		// Both buttons are hidden before setData runs. setData only changes their text or hides
		// them and never makes them visible again, so they stay hidden for this type.
		if (type.equals("2")) {
			tv_left.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
		}

		// Gives the title back button the same exit rules as onBackPressed.
		commonTitleView.setLeftClickListener(new CommonTitleView.OnTitleClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(type)) {
					if (type.equals("1"))
						AppManager.getAppManager().finishAllExceptActivity(MainActivity.mainActivity);
					else if (type.equals("0") || type.equals("2"))
						finish();

				}
			}
		});
		// With no order in the Intent, the views keep their layout defaults.
		if (order != null)
			setData(order);

	}

	private void setData(final SeatOrder order) {
		tv_net_name.setText(order.getBarName());
		tv_net_loc.setText(order.getBarAddress());
		// Exactly "30" is shown in minutes. Any other value is converted to hours rounded to one
		// decimal: 90 gives 1.5, and 100 gives 1.666…, times 10 is 16.67, which rounds to 17,
		// giving 1.7.
		if (order.getSoMinutes().equals("30"))
			tv_lefttime.setText("预留时间：" + order.getSoMinutes() + "分钟   " + order.getSoPrice() + "鱼豆");
		else {
			int time = Integer.parseInt(order.getSoMinutes());
			float result = time / 60.0F;
			double resultround = (Math.round(result * 10)) / 10.0;
			tv_lefttime.setText("预留时间：" + resultround + "小时   " + order.getSoPrice() + "鱼豆");
		}

		// In state "2" the machine time is shown. Otherwise the reservation end time appears as a
		// deadline. Both are strings of epoch milliseconds.
		if (order.getSoState().equals("2")) {
			tv_uptime.setText("上机时间：" + getStrTime(order.getSoMachineTime()));

		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			long time = Long.valueOf(order.getSoRetainEndDate());
			String d = sdf.format(new Date(time));
			tv_uptime.setText("上机时间：请于" + d + "之前到达网吧解锁上机");
		}

		// States -2, 1, 2 and -3 each map to an icon, and any other non-empty state hides the
		// icon. An empty state leaves the icon as it was.
		if (!StringUtils.isEmpty(order.getSoState())) {
			iv_status.setVisibility(View.VISIBLE);
			if (order.getSoState().equals("-2"))
				iv_status.setImageResource(R.drawable.order_cancled);
			else if (order.getSoState().equals("1"))
				iv_status.setImageResource(R.drawable.order_reserved);
			else if (order.getSoState().equals("2"))
				iv_status.setImageResource(R.drawable.order_up);
			else if (order.getSoState().equals("-3"))
				iv_status.setImageResource(R.drawable.order_outtime);
			else
				iv_status.setVisibility(View.GONE);
		}

		tv_orderNo.setText(order.getSoOrderNo());
		tv_order_price.setText(order.getSoPrice());
		tv_order_pay_way.setText("余额");
		tv_order_time.setText(getStrTime(order.getSoCreateDate()));

		// Parsing gives a different list object, so a new adapter is installed instead of
		// notifying the old one.
		seats = StringUtils.getJson(order.getSoSeatJson());
		adapter = new OrderSeatsAdapter(instance, seats);
		gridView.setAdapter(adapter);

		// States "1" and "2" only relabel the buttons. States -2, -1 and -3 hide both buttons, so
		// the "已取消" text set on tv_right stays invisible.
		if (order.getSoState().equals("1")) {
			tv_left.setText("解锁上机");
			tv_right.setText("取消");
		} else if (order.getSoState().equals("-2")) {
			tv_left.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
			tv_right.setText("已取消");
		} else if (order.getSoState().equals("-1")) {
			tv_left.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
			tv_right.setText("已取消");
		} else if (order.getSoState().equals("2")) {
			tv_left.setText("呼叫网管");
			tv_right.setText("我的套餐");
		} else if (order.getSoState().equals("-3")) {
			tv_left.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
		}

		// Each tap checks the state again, so a state changed after this point (as cancle does)
		// changes what the button does.
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the object passed to setData, which after a refresh is the fetched order
				// rather than the field.
				if (order != null) {
					if (order.getSoState().equals("1"))
						unlock();
					else if (order.getSoState().equals("2"))
						callserver(order);
				}
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (order != null) {
					// A state "1" order opens the cancel dialog. A state "2" order opens
					// MyFoodActivity with the same soId.
					if (order.getSoState().equals("1"))
						cancle();

					else if (order.getSoState().equals("2")) {
						Intent intent = new Intent(instance, MyFoodActivity.class);
						intent.putExtra("soId", order.getSoId());
						startActivity(intent);
					}
				}
			}
		});

	}

	/**
	 * Parses epoch milliseconds and formats them in the device's default time zone. For example,
	 * "0" gives 1970-01-01 00:00:00 when the zone is UTC. A non-numeric string throws
	 * NumberFormatException.
	 */
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time));
		return re_StrTime;
	}

}
