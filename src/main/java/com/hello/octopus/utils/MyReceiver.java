/*
 * Receives JPush broadcasts and branches on the intent action. Custom messages and notifications
 * carry JSON holding "type" and "typeId". When NotifyCenter.isLogin is true, those values are
 * forwarded to a foreground MainActivity, set NotifyCenter unread flags and badge views, and, when
 * a notification is opened, choose which activity to launch. A custom message that arrives while
 * the app is in the background or the screen is off also gets a locally posted system
 * notification. The url field is filled by getUrl just before a web view intent is built from it.
 */
package com.hello.octopus.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.dream.base.AppManager;
import com.dream.base.common.Md5Util;
import com.hello.octopus.R;
import com.hello.octopus.WebViewActivity;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.login.activity.LoginActivity;
import com.hello.octopus.message.activity.LeaveMessageActivity;
import com.hello.octopus.mine.activity.FoodOrderActivity;
import com.hello.octopus.mine.activity.GoodsOrderDetailActivity;
import com.hello.octopus.mine.activity.MallOrderActivity;
import com.hello.octopus.mine.activity.MyMatchActivity;
import com.hello.octopus.mine.activity.MyWalletActivity;
import com.hello.octopus.mine.activity.OrderDetailActivity;
import com.hello.octopus.mine.activity.SeatOrderActivity;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Written only by getUrl and read right after it when building the WebViewActivity intent;
	 * starts empty, so an empty push id leaves the web view with an empty url.
	 */
	String url = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtils.d("[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.d("[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			
			LogUtils.d("[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Holds the raw message text at first; it is replaced by the title only if the JSON
			// parse below fully succeeds, and it becomes the notification content.
			String str = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String title = bundle
					.getString("cn.jpush.android.TITLE");
			String type = null;
			String typeId = "";
			String url = "";
			try {
				JSONObject json = new JSONObject(str);
				// getString throws when a key is absent, so a message with "type" but no "typeId"
				// keeps type set, typeId "" and str as the raw message; a message that is not JSON
				// leaves type null.
				type = json.getString("type");
				typeId = json.getString("typeId");
				str = title;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Nothing past logging happens for a logged-out user, not even the foreground
			// broadcast.
			if(NotifyCenter.isLogin){
				processCustomMessage(context, bundle, type);
				// 应用在后台或屏幕关闭时自行弹出通知
				PowerManager pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				boolean screen = pm.isScreenOn();
				// In the foreground with the screen on, the broadcast from processCustomMessage is
				// the only signal; a notification is posted only in the background or with the
				// screen off.
				if(StringUtils.isApplicationBroughtToBackground(context)||!screen){
					notifyPushMessage(context, title,typeId, str,type,url);
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			String title = bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String str = bundle.getString(JPushInterface.EXTRA_ALERT);
			String text = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtils.d("[MyReceiver] 接收到推送下来的通知内容: " + text);
			String type = null;
			String typeId = "";
			try {
				// Same parsing as for custom messages, but read from EXTRA_EXTRA; the alert text
				// in str is not used further.
				JSONObject json = new JSONObject(text);
				type = json.getString("type");
				typeId = json.getString("typeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (NotifyCenter.isLogin) {
				processCustomMessage(context, bundle, type);
				// Ends the session: closes every activity, opens login in a new task, clears the
				// push alias, logs out of RongYun for a known user, shows the logged-out view and
				// clears the stored user and reserve before setting isLogout.
				if ("5_1".equals(type)) {//被后台强制下线
					AppManager.getAppManager().finishAllActivity();

					// FLAG_ACTIVITY_NEW_TASK is needed because the receiver context is not an
					// activity.
					final Intent intent1 = new Intent(context,
							LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				
						context.startActivity(intent1);
					
					NotifyCenter.isLogin = false;
					JPushUtils.setMsgSetAlias("");
					if(NetBarConfig.getUser()!=null){
						RongYunConnectUtils.RongLogout(NetBarConfig.getUser().getUserIdEn());
					}
					if(MainActivity.mainActivity.mMessageFragment!=null&&MainActivity.mainActivity.mMessageFragment.ll_unlogin!=null){
						MainActivity.mainActivity.mMessageFragment.ll_unlogin.setVisibility(View.VISIBLE);	
					}
					NetBarConfig.setUser(null);
					NetBarConfig.setResever(null);
					NotifyCenter.isLogout = true;
				}else if ("7_0".equals(type)) {
					// Asks the order fragment to reload the current order, then flags pending
					// updates and shows the notice dot.
					if(MainActivity.mainActivity.mOrderFragment!=null){
						MainActivity.mainActivity.mOrderFragment.getCurrentOrder();
					}
					NotifyCenter.ishasup = true;
					if(MainActivity.mainActivity.mMessageFragment!=null&&MainActivity.mainActivity.mMessageFragment.tv_notice_read!=null){
						MainActivity.mainActivity.mMessageFragment.tv_notice_read.setVisibility(View.VISIBLE);
					}
				}else if ("7_1".equals(type)) {
					if(MainActivity.mainActivity.mOrderFragment!=null){
						MainActivity.mainActivity.mOrderFragment.getCurrentOrder();
					}
					if(MainActivity.mainActivity.mMessageFragment!=null&&MainActivity.mainActivity.mMessageFragment.tv_notice_read!=null){
						MainActivity.mainActivity.mMessageFragment.tv_notice_read.setVisibility(View.VISIBLE);
					}
				}else if("6_0".equals(type)){
					NotifyCenter.ishasdelivery = true;
					// Calls onResume on the first two fragments of an open mall order screen to
					// make them refresh; this assumes the list has at least two entries.
					if(MallOrderActivity.mallOrderActivity!=null&&MallOrderActivity.mallOrderActivity.fragmentList!=null){
						if(MallOrderActivity.mallOrderActivity.fragmentList.get(0)!=null){
							MallOrderActivity.mallOrderActivity.fragmentList.get(0).onResume();
						}
						if(MallOrderActivity.mallOrderActivity.fragmentList.get(1)!=null){
							MallOrderActivity.mallOrderActivity.fragmentList.get(1).onResume();
						}
					}
					if(MainActivity.mainActivity.mMessageFragment!=null&&MainActivity.mainActivity.mMessageFragment.tv_notice_read!=null){
						MainActivity.mainActivity.mMessageFragment.tv_notice_read.setVisibility(View.VISIBLE);
					}
				} else if ("8_0".equals(type) || "9_0".equals(type)
						|| "9_1".equals(type) || "9_2".equals(type)
						|| "9_3".equals(type) || "10_1".equals(type)) {
					// These types mark new friend or message activity and show the message dot
					// instead of the notice dot.
					NotifyCenter.ishasfriend = true;
					if(MainActivity.mainActivity.mMessageFragment!=null&&MainActivity.mainActivity.mMessageFragment.tv_message_read!=null){
						MainActivity.mainActivity.mMessageFragment.tv_message_read.setVisibility(View.VISIBLE);
					}
				}else if("3_0".equals(type)||"4_0".equals(type)||"5_0".equals(type)||"5_1".equals(type)||"5_2".equals(type)){
					// The system-notice types set their flag and show the notice dot.
					NotifyCenter.ishassystemnotice = true;
					if(MainActivity.mainActivity.mMessageFragment!=null&&MainActivity.mainActivity.mMessageFragment.tv_notice_read!=null){
						MainActivity.mainActivity.mMessageFragment.tv_notice_read.setVisibility(View.VISIBLE);
					} 
				} 
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			LogUtils.d("[MyReceiver] 用户点击打开了通知");
			 
			String text = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtils.d("[MyReceiver] 接收到推送下来的通知内容: " + text);
			String type = null;
			String typeId = "";
			try {
				JSONObject json = new JSONObject(text);
				type = json.getString("type");
				typeId = json.getString("typeId");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			 LogUtils.d("MyReceiver.onReceive. [type:"+type+",typeId:"+typeId+"]");


			// Opening a notification clears the matching unread flag and dot, then opens a screen
			// for the type.
			if (NotifyCenter.isLogin) {
				if ("8_0".equals(type) || "9_0".equals(type)
						|| "9_1".equals(type) || "9_2".equals(type)
						|| "9_3".equals(type)) {
					NotifyCenter.ishasfriend = false;
					if(MainActivity.mainActivity.mMessageFragment!=null&&MainActivity.mainActivity.mMessageFragment.tv_message_read!=null){
						MainActivity.mainActivity.mMessageFragment.tv_message_read.setVisibility(View.GONE);
					}
					// CLEAR_TOP with NEW_TASK brings back an existing message screen and drops
					// activities above it rather than stacking a copy.
					Intent i = new Intent(context, LeaveMessageActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else if("3_0".equals(type)||"4_0".equals(type)||"5_0".equals(type)||"5_1".equals(type)||"5_2".equals(type)
						||"7_0".equals(type)||"7_1".equals(type)||"6_0".equals(type)||"7_0".equals(type)||"7_1".equals(type)||"10_1".equals(type)){
					if(MainActivity.mainActivity.mMessageFragment!=null&&MainActivity.mainActivity.mMessageFragment.tv_notice_read!=null){
						MainActivity.mainActivity.mMessageFragment.tv_notice_read.setVisibility(View.GONE);
					}
					NotifyCenter.ishassystemnotice = false;
					NotifyCenter.isneedrefreshtips = true;
					Intent i = null;
					// For example, type "6_0" with typeId "123" opens GoodsOrderDetailActivity
					// with orderId "123".
					if ("4_0".equals(type)) {
						i = new Intent(context, MyMatchActivity.class);
					} else if("5_0".equals(type)){
						i = new Intent(context, MyWalletActivity.class);
					} else if("5_2".equals(type)){
						// getUrl must run before putExtra because it writes the url field that is
						// read two lines later.
						getUrl(typeId);
						i = new Intent(context, WebViewActivity.class);
						i.putExtra("type","1");
						i.putExtra("url",url);
					}else if ("6_0".equals(type)){
						i = new Intent(context, GoodsOrderDetailActivity.class);
						i.putExtra("orderId",typeId);
					}else  if("7_0".equals(type)||"7_1".equals(type)){
						i = new Intent(context, SeatOrderActivity.class);
					}else  if("3_0".equals(type)){
						i = new Intent(context, FoodOrderActivity.class);
					} else if (type.equals("10_1")) {
						// Order type 2 is passed alongside the push's typeId as the order id.
						i = new Intent(context, OrderDetailActivity.class);
						i.putExtra(OrderDetailActivity.INTENT_ORDER_TYPE, 2);
						i.putExtra("orderId",typeId);
					}
					// 5_1 没有对应的页面
					if (i != null) {
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
				}
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			LogUtils.d("[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Defaults to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			LogUtils.d("[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one "\nkey:..., value:..." line per extra for logging. The notification id and
		// connection flag are read with their typed getters, and EXTRA_EXTRA is expanded into one
		// line per JSON key. For example, an extra of {"type":"7_0","typeId":"9"} adds two lines,
		// one for type and one for typeId.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// Empty extra data is logged and skipped; invalid JSON logs an error and adds no
				// line for that key.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					LogUtils.i("This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					LogUtils.e("Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 获取url
	 */
	private void getUrl(String Id){
		// An empty id leaves url unchanged.
		if(!StringUtils.isEmpty(Id)){

			// The QA host is chosen when AppConstants.isDev is set.
			if(AppConstants.isDev){
				// The sign is the lowercase MD5 of "pushId=" plus the id plus a fixed salt. For Id
				// "42", the url is host + "/common/sys_notice_detail?pushId=42&sign=" followed by
				// the hash of "pushId=42" and the salt.
				url = AppConstants.HOST_NAME_QA+"/common/sys_notice_detail?pushId=" + Id +"&sign="+ Md5Util.encodeLowerCase("pushId=" + Id + "YOUR_SIGN_SALT");
			}else {
				url = AppConstants.HOST_NAME+"/common/sys_notice_detail?pushId=" + Id +"&sign="+ Md5Util.encodeLowerCase("pushId=" + Id + "YOUR_SIGN_SALT");
			}
		}
	}

	// send msg to MainActivity
	private void processCustomMessage(Context context, Bundle bundle,String type) {
		// Broadcasts only while MainActivity reports itself in the foreground; otherwise the data
		// is dropped.
		if (MainActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.hello.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			msgIntent.putExtra("type", type);
			// Extras are attached only when they parse to a non-empty JSON object. "{}" has length
			// 0 and is left out, and invalid JSON is silently ignored while the broadcast is still
			// sent.
			if (!StringUtils.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}
			}
			context.sendBroadcast(msgIntent);
		}
	}

	@SuppressLint("NewApi")
	private void notifyPushMessage(Context context, String title,String typeId,String content,String type,String url) {
		// The manufacturer string is compared case-insensitively; a match takes the reflective
		// path with a message count of 0.
		if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
			sendToXiaoMi(0,context, typeId,content, title, type, url);
		}else{
			Intent intent ;
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// With request code 0 and FLAG_CANCEL_CURRENT, each call cancels the previous pending
			// intent and replaces it.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			//以下是获取通知管理者的固定写法
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			//创建通知栏
			Notification myNotify = new Notification.Builder(context)
		    .setSmallIcon(R.mipmap.ic_launcher)
		    .setTicker(context.getResources().getString(R.string.app_name))
		    .setContentTitle(context.getResources().getString(R.string.app_name))
		    .setContentText(content)
		    .setContentIntent(pendingIntent)
			.build();
			//设置为自动消失
			myNotify.flags |= Notification.FLAG_AUTO_CANCEL;
			myNotify.defaults |= Notification.DEFAULT_SOUND;
		    // The fixed id 10000 makes each new notification replace the last one instead of
		    // stacking.
		    notificationManager.notify(10000, myNotify);
		}
	}

	/**
	 * Builds a compat notification with the same launch intent and content. It then tries to
	 * attach a vendor notification object, looked up by class name, that carries number as a
	 * message count.
	 */
	private void sendToXiaoMi(int number,Context context, String typeId,String content, String title,String type, String url) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n=null;
		Intent intent;
		intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		try {
			 PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			 NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		    builder.setContentTitle(context.getResources().getString(R.string.app_name));
		    builder.setTicker(context.getResources().getString(R.string.app_name));
		    builder.setAutoCancel(true);
		    builder.setSmallIcon(R.mipmap.ic_launcher);
		    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
		    builder.setContentIntent(pendingIntent);
		    builder.setContentText(content);
		    n = builder.build();
		    // Every reflective step can throw when the vendor class or fields are absent. Any such
		    // failure falls to the catch, which broadcasts the count instead.
		    Class miuiNotificationClass = Class.forName("android.app.MiuiNotification");
		    Object miuiNotification = miuiNotificationClass.newInstance();
		    Field field = miuiNotification.getClass().getDeclaredField("messageCount");
		    field.setAccessible(true);
		    field.set(miuiNotification, number);
		    field = n.getClass().getField("extraNotification");
		    field.setAccessible(true);
		    field.set(n,miuiNotification);
		} catch (Exception e) {
			e.printStackTrace();
			Intent localIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
			localIntent.putExtra("android.intent.extra.update_application_message_text", number);
			context.sendBroadcast(localIntent);
		}
		finally{
			// The finally block posts n whenever it was built, whether or not the reflection
			// succeeded. The id 101010 differs from the other path's 10000, so the two paths never
			// replace each other's notification.
			if(n != null){
				//设置为自动消失
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				n.defaults |= Notification.DEFAULT_SOUND;
				nm.notify(101010, n);
			}
		}
	}
}
