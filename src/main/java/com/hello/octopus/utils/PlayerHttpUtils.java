/*
 * Sends three kinds of requests to the app's server and acts on their answers, using the Activity
 * given to the constructor as context for login routing, toasts and package lookups. gotoDetail
 * fetches a player's detail by GET and opens either a goods page or a profile page depending on
 * the user type in the answer. collectOrCancel posts a user and accompany id pair, but only after
 * checking the login flag; otherwise it opens the login screen. startApp reports device, version
 * and channel data at most once per process, gated by the static appStarted flag, and reads the
 * version and channel through the two package-manager helpers.
 */
package com.hello.octopus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.activity.GoodsDetailActivity;
import com.hello.octopus.mall.bean.PlayerDetailBean;
import com.hello.octopus.person.OtherActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class PlayerHttpUtils {
    //是否为app启动
    public static boolean appStarted = false;
    /**
     * Activity used by collectOrCancel, startApp and getChannel; gotoDetail uses its own context
     * argument instead, for both the toast and the navigation.
     */
    private Activity instance;

    public PlayerHttpUtils(Activity instance) {
        this.instance = instance;
    }

    /**
     * Looks up userId on the server and navigates from the answer; nothing is returned, and a
     * non-zero code or parse error only logs, so the user sees a toast only when the request
     * itself fails.
     */
    public void gotoDetail(final Context context,final String userId,final String name) {
        LogUtils.d("PlayerHttpUtils.gotoDetail | userId:" + userId);

        // Stays empty if encoding throws, in which case the request is still sent with an empty
        // userId.
        String stUserId = "";
        try {
            // Percent-encodes in form style, so for example a space becomes "+" and a non-ASCII
            // character becomes its UTF-8 bytes as %XX sequences.
            stUserId = URLEncoder.encode(userId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d("PlayerHttpUtils.gotoDetail | stUserId:" + stUserId);

        HashMap<String, String> params = new HashMap<>();
        String url = Url.getChatDetails.getUrl();

        // The query carries the percent-encoded id (the chat id); OtherActivity receives the user id
        // from the answer.
        params.put("userId", stUserId);

        // 0 = GET
        StringRequest request = new StringRequest(0, url,
                new StringRequesetListener() {

                    @Override
                    public void onResponse(String jsonResult) {
                        LogUtils.d("getDetail.response: " + jsonResult);
                        // An empty body is dropped without logging or feedback.
                        if (!StringUtils.isEmpty(jsonResult)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, jsonResult);
                            // Code "0" is the only success value; any other code logs the server
                            // message and stops here.
                            if (responseResult.getCode().equals("0")) {
                                try {
                                    // The result field is parsed a second time into the detail
                                    // bean; a null bean means neither page is opened.
                                    PlayerDetailBean mPlayerDetail = JSONHelper.parseObject(responseResult.getResult(), PlayerDetailBean.class);
                                    if (mPlayerDetail != null) {
                                        String userType = mPlayerDetail.getUserType();
                                        // Type "2" opens the goods page, keyed by accompanyId. Any
                                        // other or missing type opens the profile page with the
                                        // answer's userId and name.
                                        if (!StringUtils.isEmpty(userType) && "2".equals(userType)) {
                                            // For example an accompanyId of 42 is sent as the
                                            // string extra "42" under the key "bundle".
                                            String accompanyId = String.valueOf(mPlayerDetail.getAccompanyId());
                                            Intent intent = new Intent(context, GoodsDetailActivity.class);
                                            intent.putExtra("bundle", accompanyId);
                                            context.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(context, OtherActivity.class);
                                            intent.putExtra("userId2", mPlayerDetail.getUserId());
                                            // The name passed here is the caller's argument, not a
                                            // field of the server answer, while userId2 comes from
                                            // the answer.
                                            intent.putExtra("name", name);
                                            context.startActivity(intent);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception from parsing or from starting the activity
                                    // ends up here and is only logged.
                                    LogUtils.d("onResponse: " + e.getMessage());
                                }
                            } else {
                                LogUtils.d("onResponse: " + responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError e) {
                        // Network-level failure is the only case in this method that shows the
                        // user a message.
                        ToastHelper.shortShow(context, "请求失败");
                        LogUtils.d("onFailure: " + e.getLocalizedMessage());
                    }
                });

        // Parameters must be attached before execute so they go into the query of the GET.
        request.setGetParameter(params);
        request.execute();
    }

    /**
     * Posts the current user and accompanyId to the collect endpoint; the answer carries no state
     * back, since only a non-zero code is logged and nothing on screen changes here.
     */
    public void collectOrCancel(String accompanyId) {
        LogUtils.e("PlayerHttpUtils.collectOrCancel-->");
        // The login flag is checked before the stored user is read, so the user id is only read on
        // the logged-in branch.
        if (!NotifyCenter.isLogin) {
            // 未登录 前往登陆
            ActivityRouter.startLoginActivity(instance);
        } else {
            HashMap<String, String> params = new HashMap<>();

            params.put("userId", NetBarConfig.getUser().getUserId());
            params.put("accompanyId", accompanyId);

            // 1 = POST
            StringRequest request = new StringRequest(1,
                    Url.collectOrCancel.getUrl(),
                    new StringRequesetListener() {

                        @Override
                        public void onResponse(String jsonResult) {
                            if (!StringUtils.isEmpty(jsonResult)) {
                                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, jsonResult);
                                if (!responseResult.getCode().equals("0")) {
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
            request.setPostParameters(params);
            request.execute();
        }
    }

    //启动app时，上传一些参数
    public void startApp() {
        LogUtils.d("PlayerHttpUtils.startApp-->appStarted: " + appStarted);
        // appStarted is static, so the guard holds across all instances for the life of the
        // process; it is set before the request goes out, so a failed request is not resent by
        // later calls.
        if(!appStarted){
            appStarted = true;
            HashMap<String, String> params = new HashMap<>();

            // The terminal id is computed from build properties and the serial, so the same device
            // build yields the same value on every call.
            String terminalId = SUtils.getUniquePsuedoID();
            String model = Build.MODEL;
            String mobileSystemVersion = Build.VERSION.RELEASE;
            // Both may be null: getVersionName when the package lookup throws, getChannel when the
            // meta-data or its key is absent.
            String verName = getVersionName(instance);
            String channel = getChannel();
            String userId = "";

            User user = NetBarConfig.getUser();
            if (null != user) {
                userId = user.getUserId();
            }

            params.put("terminalId", terminalId);
            params.put("mobileVersion", model);
            params.put("deviceType", "1");
            params.put("mobileSystemVersion", mobileSystemVersion);
            params.put("youYuVersion", verName);
            params.put("channel", channel);

            // userId is sent only when a stored user exists and has a non-empty id; otherwise the
            // report identifies the device only through terminalId.
            if (!StringUtils.isEmpty(userId)) {
                params.put("userId", userId);
            }

            // 1 = POST
            StringRequest request = new StringRequest(1, Url.startUp.getUrl(),
                    new StringRequesetListener() {

                        @Override
                        public void onResponse(String jsonResult) {
                            if (!StringUtils.isEmpty(jsonResult)) {
                                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, jsonResult);
                                if (!responseResult.getCode().equals("0")) {
                                    LogUtils.e("onResponse: " + responseResult.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpError e) {
                            LogUtils.e("onFailure: " + e.getLocalizedMessage());

                        }
                    });
            request.setPostParameters(params);
            request.execute();
        }
    }

    //获取应用的渠道号
    public String getChannel() {
        // Starts null and stays null when the package manager, application info or meta-data
        // bundle is missing, when the UMENG_CHANNEL key is absent, or when any lookup throws.
        String msg = null;

        try {
            PackageManager packageManager = instance.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is required here; without it metaData is left null and the channel
                // is never read.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(instance.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        msg = applicationInfo.metaData.getString("UMENG_CHANNEL");
                        LogUtils.d("getChannel: " + msg);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        return msg;
    }

    // 获取适用用的版本名称
    public String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = null;
        try {
            // Flag 0 requests basic package info, which is enough for versionName; name stays null
            // only if NameNotFoundException is thrown.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtils.e("onFailure: " + e.getLocalizedMessage());
        }
        return name;
    }

}
