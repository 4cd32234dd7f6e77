/*
 * Shows a package the user picked at a bar, loads the user's balance and a purchase notice, and
 * runs the pay flow against the server. initData takes the screen data from intent extras, fills
 * the views and starts the balance and notice requests. The pay button checks the payment
 * checkbox, a set pay password and whether the cached balance covers the price, then createNo asks
 * the server for an order and stores it in order. The password dialog then leads to balancePay or
 * to CanclePay, and both read order, so they depend on createNo having succeeded first.
 */
package com.hello.octopus.order.activity;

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
import com.hello.octopus.order.bean.TpOrder;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Codec;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.password.PasswordView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;

@Router("confirmorder")
public class ConfirmOrderActivity extends BaseActivity {

	/**
	 * Static, so it is shared by every instance of this screen; it holds the time in milliseconds
	 * of the last click that isFastClick accepted.
	 */
	private static long lastClickTime;

	/**
	 * Intent extra keys read in initData; a caller routing here puts the bar and package values
	 * under these names.
	 */
	public static String BARID="barId";
	public static String TPID="tpId";
	public static String BARNAME="barname";
	public static String BARLOC="barloc";
	public static String TPNAME="tpname";
	public static String TPPRICE="tpprice";
	public static String TPDESCRIP="tpdescrip";
	public static String TPPIC="tppic";

	TextView tv_net_name;
	TextView tv_net_loc;
	TextView tv_food_name;
	TextView tv_food_price;
	TextView tv_descripe;
	ImageView iv_food;
	
	TextView tv_balance;
	TextView tv_notice;
	CheckBox checkBox;
	TextView tv_pay_all;
	TextView tv_pay_now;
	/**
	 * Replaced from intent extras in initData; a missing extra makes the field null rather than
	 * empty, since getStringExtra returns null for an absent key.
	 */
	String barId="";
	String tpId="";
    String barname="";
    String barloc="";
    String tpname="";
	String tpdescrip="";
    String tpprice="";
    String tppic="";
	/**
	 * Set by a successful createNo reply; balancePay and the cancel request both send its tpoId,
	 * and the success dialog shows its unlock password.
	 */
	TpOrder order;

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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(instance);
		BaiduStatService.onResume(instance, "ConfirmOrderActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(instance);
		BaiduStatService.onPause(instance, "ConfirmOrderActivity");
	}
	/**
	 * Last balance string returned by getBalance; it is also copied into the cached user, which is
	 * the value the pay button compares against.
	 */
	private String balance = "";
	/**
	 * Posts the userId to the balance endpoint. On code 0 it reads result.balance, clears
	 * NotifyCenter.isReCharge, saves the value into the cached user and shows it in parentheses;
	 * other codes toast the server message. Until this reply arrives, the pay check uses whatever
	 * balance the cached user already held.
	 */
	public void getBalance() {
		final User user = NetBarConfig.getUser();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", user.userId);
		StringRequest request = new StringRequest(1, Url.getBalance.getUrl(),
				new StringRequesetListener() {

					@Override
					public void onResponse(String result) {
						if (!StringUtils.isEmpty(result)) {
							ResponseResult response = JSONUtils.jsonObjectToBean(
									ResponseResult.class, result);

							if (response != null) {
								if ("0".equals(response.getCode())) {
									balance = JSONUtils.getJSONString(
											response.getResult(), "balance");
									NotifyCenter.isReCharge = false;
									user.balance = balance;
									NetBarConfig.setUser(user);
									tv_balance.setText("(" + balance + "鱼豆)");
								} else {
									ToastHelper.shortShow(instance,
											response.getMsg());
								}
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
	protected void findViews() {
		tv_net_name=(TextView)findViewById(R.id.tv_net_name);
		tv_net_loc=(TextView)findViewById(R.id.tv_net_loc);
		tv_food_name=(TextView)findViewById(R.id.tv_food_name);
		tv_food_price=(TextView)findViewById(R.id.tv_food_price);
		tv_descripe=(TextView)findViewById(R.id.tv_food_descripe);
		iv_food=(ImageView)findViewById(R.id.img_food);

		tv_balance =(TextView)findViewById(R.id.tv_my_balance);

				tv_notice=(TextView)findViewById(R.id.tv_buy_notice);
		tv_pay_all=(TextView)findViewById(R.id.pay_all);
				tv_pay_now=(TextView)findViewById(R.id.tv_pay_now);
				checkBox=(CheckBox)findViewById(R.id.iv_choose);
			// The nested checks run in order: debounce, payment checkbox, pay password set ("1"),
			// non-empty price, then enough balance. createNo starts only when all of them pass;
			// each failed check shows its own toast or dialog instead.
			tv_pay_now.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(instance,"CONFIRMCOMBO_PAYMENT");
					if (!isFastClick()) {
						if (checkBox != null && checkBox.isChecked()) {
							if ("1".equals(NetBarConfig.getUser().getIsSetPayPassword())) {
								if (!StringUtils.isEmpty(tpprice)){
									// Compares as doubles: a price of "12.5" against a balance of
									// "20" passes, while an empty cached balance goes to the
									// recharge dialog without being parsed.
									if ((!TextUtils.isEmpty(NetBarConfig.getUser().balance))&&Double.parseDouble(tpprice) <= Double.parseDouble(NetBarConfig.getUser().balance)) {
										//支付
										createNo();
									} else {
										DialogHelper.showTwoChoiceDialog(instance, "余额不足", "钱包余额不足,请先去充值!", "取消", "去充值", null, new DialogListener() {
											@Override
											public void handleMessage() {
												NotifyCenter.isOrdering=true;

												Intent i=new Intent(instance, MyWalletActivity.class);
												i.putExtra("inType","2");
												startActivity(i);
											}
										});
									}

								}else {
									ToastHelper.shortShow(instance,"套餐价格为空");
								}

							} else {
								DialogHelper.showTwoChoiceDialog(instance, "支付密码", "还没有设置支付密码，请先去设置支付密码!",
										"取消", "去设置", null, new DialogListener() {

											@Override
											public void handleMessage() {
												ActivityRouter.startSetPayPaswordActivity(instance);
											}
										});
							}

						} else {
							ToastHelper.shortShow(instance, "请选择支付方式");
						}
					}

				}
			});



	}
	// Ignores clicks that come within 3 seconds of the last accepted one
	public static synchronized boolean isFastClick() {
		// If a click was accepted at 10000 ms, one at 12500 ms gives 2500 < 3000 and is rejected
		// without moving lastClickTime, so a click at 13000 ms is accepted; the window counts from
		// the last accepted click, not the last attempt.
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 3000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Asks the server to create an order for this user, bar and package. On code 0 it parses
	 * result.tpOrder into order and, if that is non-null, opens the password dialog with three
	 * listeners: confirm pays through balancePay, cancel goes to CanclePay, and the third opens
	 * the forgot-password screen. Non-zero codes and JSON errors show the user nothing.
	 */
	public void createNo() {
		HashMap<String, String> paramter = new HashMap<String, String>();
		paramter.put("userId", NetBarConfig.getUser().getId());
		paramter.put("barId", barId);
		paramter.put("tpId", tpId);
		
		LogUtils.e("createNo: userId" + NetBarConfig.getUser().getId());
		LogUtils.e("createNo: barId" + barId);
		LogUtils.e("createNo: tpId" + tpId);
		StringRequest request = new StringRequest(1,
				Url.confirmorder.getUrl(), new StringRequesetListener() {

					@Override
					public void onResponse(String result) {
						if (!StringUtils.isEmpty(result)) {
							ResponseResult response = JSONUtils
									.jsonObjectToBean(ResponseResult.class,
											result);
							if (response != null) {
								if (response.getCode().equals("0")) {// 返回成功
									try {
										order = JSONUtils.jsonObjectToBean(
												TpOrder.class,
												response.getResult().getJSONObject(
												"tpOrder")
												);
										if (order!=null){
											DialogHelper.showInputPwd2((BaseActivity)instance,
													new DialogListener() {
                                                        @Override
                                                        public void handleMessage() {
                                                            // The password is read from NetBarConfig under the
                                                            // "password" key rather than handed over by the
                                                            // dialog, and it is sent only as its Codec.hexMD5
                                                            // hash.
                                                            String password = NetBarConfig
                                                                    .getString("password");

                                                            MobclickAgent.onEvent(instance,"CONFIRMCOMBO_INPUTPASSWORD");
                                                            balancePay(Codec
                                                                    .hexMD5(password));
                                                        }
                                                    },new DialogListener() {
												@Override
												public void handleMessage() {
												CanclePay();
												}
											},new DialogListener() {
												@Override
												public void handleMessage() {
													ActivityRouter.startForgetPayPwdActivity(instance);
												}
											});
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
						ToastHelper.shortShow(instance, "网络不给力");
						
					}
				});
		request.setPostParameters(paramter);
		request.execute();
	}
	/**
	 * Asks whether to cancel the pending order. The first listener reopens the same password
	 * dialog used in createNo, whose cancel leads back here, so the user can move between the two
	 * until they pay or cancel. The second posts the order's tpoId to the cancel endpoint and
	 * closes this screen on code 0; other codes toast the server message, and an empty reply
	 * toasts a network error.
	 */
	private void CanclePay(){
		MobclickAgent.onEvent(instance,"CONFIRMCOMBO_CANCELPAY");
		DialogHelper.showTwoChoiceDialog(instance, "取消订单", "确认取消订单吗", "取消", "确定", new DialogListener() {
			@Override
			public void handleMessage() {
				DialogHelper.showInputPwd2((BaseActivity)instance,
						new DialogListener() {
							@Override
							public void handleMessage() {
								String password = NetBarConfig
										.getString("password");

								balancePay(Codec
										.hexMD5(password));
							}
						},new DialogListener() {
							@Override
							public void handleMessage() {
								CanclePay();
							}
						},new DialogListener() {
							@Override
							public void handleMessage() {
								ActivityRouter.startForgetPayPwdActivity(instance);
							}
						});
			}
		}, new DialogListener() {
			@Override
			public void handleMessage() {
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("tpoId", order.getTpoId());
				StringRequest request = new StringRequest(1, Url.tp_canclepay.getUrl(), new StringRequesetListener() {
					@Override
					public void onResponse(String s) {
						if (!StringUtils.isEmpty(s)) {
							ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, s);
							if (responseResult != null){
								if (responseResult.getCode().equals("0")) {
									ToastHelper.shortShow(instance,"订单已取消");
									finish();
								}else {
									ToastHelper.shortShow(instance,responseResult.getMsg());
								}
							}
						}else {
							ToastHelper.shortShow(instance,"网络不给力");
						}
					}

					@Override
					public void onFailure(HttpError httpError) {
						ToastHelper.shortShow(instance,"网络不给力");
					}
				});
				request.setPostParameters(parameters);
				request.execute();
			}
		});
	}
	/**
	 * Pays the order from the wallet: type "2" with typeId set to the order's tpoId, plus the
	 * hashed pay password. Code 0 sets NotifyCenter.ishasNewFoodOrder, dismisses DialogHelper.mPop
	 * and shows the order's unlock password, closing this screen when that dialog is acknowledged.
	 * Code 2 keeps the password dialog and clears it for another try; code 1 toasts and finishes
	 * every activity except the main one. Any other code does nothing.
	 */
	private void balancePay(String payPassword) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", NetBarConfig.getUser().getUserId());
		parameters.put("type", "2");
		parameters.put("payPassword", payPassword);
		parameters.put("typeId", order.getTpoId());
		StringRequest request = new StringRequest(1, Url.banancepay.getUrl(),
				new StringRequesetListener() {

					@Override
					public void onResponse(String result) {
						if (!StringUtils.isEmpty(result)) {
							ResponseResult response = JSONUtils.jsonObjectToBean(
									ResponseResult.class, result);

							if (response != null && response.getCode().equals("0")) {
									
								ToastHelper.shortShow(instance, "支付成功");
								NotifyCenter.ishasNewFoodOrder = true;
								DialogHelper.mPop.dismiss();
								DialogHelper.showUnlockPswDialog(instance,
										"请向工作人员出示套餐密码", order.getTpoUnLockPwd(), new DialogListener() {

                                            @Override
                                            public void handleMessage() {
                                                finish();
                                            }
                                        });
							} else if(response != null && response.getCode().equals("2")){
								// Empties the six static PasswordView digit views and sets
								// currentIndex to -1, so the open password dialog is blank for
								// another attempt.
								for (int i = 0; i < 6; i++) {
									PasswordView.tvList[i].setText("");
								}
								PasswordView.currentIndex = -1;
								ToastHelper.shortShow(instance,response.getMsg());
							}else if(response != null && response.getCode().equals("1")){
								ToastHelper.shortShow(instance, "支付异常");
								AppManager.getAppManager().finishAllExceptActivity(MainActivity.mainActivity);
							}
						} else {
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

	@Override
	protected void initData() {
		// All eight extras are read before setData uses them; getBalance runs last and updates the
		// balance view when its reply arrives.
		barId=getIntent().getStringExtra(BARID);
		tpId=getIntent().getStringExtra(TPID);
		barname=getIntent().getStringExtra(BARNAME);
		barloc=getIntent().getStringExtra(BARLOC);
		tpname=getIntent().getStringExtra(TPNAME);
		tpdescrip=getIntent().getStringExtra(TPDESCRIP);
		tpprice=getIntent().getStringExtra(TPPRICE);
		tppic=getIntent().getStringExtra(TPPIC);
		setData();
        getBalance();
	}
	
	/**
	 * The price string is shown with the same suffix per item and as the total, so a price of "15"
	 * appears as 15鱼豆 in both places; the notice request starts here as well.
	 */
	private void setData(){
		tv_net_name.setText(barname);
		tv_net_loc.setText(barloc);
		tv_food_name.setText(tpname);
		tv_descripe.setText(tpdescrip);
		tv_food_price.setText(tpprice+"鱼豆");
		tv_pay_all.setText("总计 ："+tpprice+"鱼豆");
		ImageLoaderHelper.displayImage(iv_food, tppic);
		getNotice();
	}
	
	/**
	 * Posts with no parameters and shows result.pi's timePackageBuyNotice; a failure, a non-zero
	 * code or a JSON error leaves the notice view unchanged.
	 */
	private void getNotice(){
		StringRequest request = new StringRequest(1,Url.getNotice.getUrl(),new StringRequesetListener() {
			
			@Override
			public void onResponse(String result) {
				if (!StringUtils.isEmpty(result)){
					ResponseResult response=JSONUtils.jsonObjectToBean(ResponseResult.class, result);
					if(response!=null){
						if (response.getCode().equals("0")){
							try {
								Notice notice=JSONUtils.jsonObjectToBean(Notice.class, response.getResult().getJSONObject("pi"));
								if (notice!=null){
									String enteredNotice = notice.getTimePackageBuyNotice();
									tv_notice.setText(enteredNotice);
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
		request.execute();
	}

	@Override
	protected int setLayoutRes() {
		return R.layout.activity_confirmorder;
	}

}
