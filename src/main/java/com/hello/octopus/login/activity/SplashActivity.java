/*
 * Runs the launch screen: once storage and fine-location permissions are granted it copies a
 * bundled area database into internal storage, saves a phone-number pattern from the server, and
 * picks the next screen. A version name that differs from the stored one leads to the guide;
 * otherwise a version check runs alongside a delayed move to the main or login screen. Every
 * screen change is a delayed message on mHandler that handleMessage turns into an activity switch,
 * and onPause and the upgrade dialogs cancel pending messages. It also fills the static city lists
 * used by other screens and stores install data from OpenInstall.
 */
package com.hello.octopus.login.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.HotCity;
import com.hello.octopus.bean.Location;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.login.bean.Version;
import com.hello.octopus.utils.DebugUtils;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.utils.VersionUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own Handler callback, so the delayed messages land in handleMessage below, and as
 * the OpenInstall listener passed to OpenInstall.getInstall in initData.
 */
public class SplashActivity extends BaseActivity implements
        Handler.Callback, AppInstallListener {

    /**
     * Delay in milliseconds before each scheduled screen change, so the splash shows for 1.5
     * seconds.
     */
    public static final int LAUCHER_DIPLAY_MILLIS = 1500;
    /**
     * Created with this activity as the callback on the thread building the activity, so queued
     * messages run handleMessage on the main thread.
     */
    private final Handler mHandler = new Handler(this);
    private static final String TAG = "LauncherActivity";
    /**
     * Message codes 0, 1 and 2, sent with LAUCHER_DIPLAY_MILLIS delay and matched in
     * handleMessage.
     */
    private final int FIRST_LAUNCHER = 0;
    private final int WAS_LOGIN = 1;
    private final int NOT_LOGIN = 2;
    /**
     * Static, so they outlive this activity; requestHotCity reassigns hotCityList and refills hots
     * from it.
     */
    public static List<Location> hots = new ArrayList<>();
    public static List<HotCity> hotCityList = new ArrayList<>();
    ProgressBar my_progress;
    String localVersionName;
    String DEVICE_ID;
    private boolean isLoginError = false;
    /**
     * Stays true until the user taps the button of a permission-denied dialog; onResume shows the
     * exit dialog only when this is false, so the resume that follows the first system prompt does
     * not show it.
     */
    boolean isFirst = true;
    /**
     * Set from getChannelName in initData, which can return null, so this may be null rather than
     * empty.
     */
    String channelName = "";

    @Override
    protected void findViews() {
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        my_progress = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    protected void initData() {
        // Started before any permission check because it needs neither permission and only fills
        // the static city lists.
        requestHotCity();
        // The result arrives later in onInstallFinish.
        OpenInstall.getInstall(this);
        // Version name saved by earlier runs; checkingIsFirstLauncher compares it with the
        // installed one, and it is null when nothing was saved.
        localVersionName = NetBarConfig.getString("versionName");
        // Any exception from reading the device id is swallowed, for example a SecurityException
        // when phone-state permission is missing, and DEVICE_ID then stays null.
        try {
            //获取android设备号
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                DEVICE_ID = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        // A user who is still logged in reconnects using the token stored with the user.
        if (NetBarConfig.isLogin()) {
            RongYunConnectUtils.connect(NetBarConfig.getUser().getRongyunToken());
        }
        // Permissions are asked one at a time: storage with request code 3 first, and location
        // with code 1 here only when storage is already granted; otherwise case 3 of
        // onRequestPermissionsResult asks for location after storage is granted.
        if (ContextCompat.checkSelfPermission(instance,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        } else {
            if (ContextCompat.checkSelfPermission(instance,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }

        channelName = getChannelName(instance);
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_launcher;
    }

    //删除数据，初始化时
    public void deleteDB() {
        // Same path that insertData writes the bundled database to.
        String DBName = getFilesDir() + "/netbar.db";
        LogUtils.e("deleteDB: " + DBName);
        File myDataFile = new File(DBName);
        // Only an existing file is deleted and copied again from the bundled resource, which
        // resets the database to its shipped state; with no file, nothing is copied here.
        if (myDataFile.exists() && myDataFile.isFile()) {
            myDataFile.delete();
            insertData();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Routes each message code to a screen switch; FIRST_LAUNCHER always goes to the guide.
        switch (msg.what) {
            case FIRST_LAUNCHER:// 第一次使用
                switchToGuideController();
                break;

            case WAS_LOGIN:
                // A logged-in user with an empty mobile number goes to the guide, any other
                // logged-in user to the main screen; if the login is gone when the message runs,
                // no screen is opened.
                if (NetBarConfig.isLogin()) {
                    if (StringUtils.isEmpty(NetBarConfig.getUser().getMobile())) {
                        switchToGuideController();
                    } else {
                        switchToMainController();
                    }
                }
                break;
            case NOT_LOGIN:// 用户未登录
                switchToLoginController();
                break;
            default:
                break;
        }
        // Returning false lets Handler go on to its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    /**
     * The not-logged-in path also opens MainActivity, with NotifyCenter.isLogin cleared instead of
     * set.
     */
    private void switchToLoginController() {
        NotifyCenter.isLogin = false;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void switchToMainController() {
        DebugUtils.setMsgSetAlias(NetBarConfig.getUser());
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", NetBarConfig.getUser().getUserId());
        // The flag is set before the main screen starts so that screen sees the logged-in state.
        NotifyCenter.isLogin = true;
        ActivityRouter.startMainActivity(instance);
        instance.finish();
    }

    private void switchToGuideController() {
        //清除数据表
        deleteDB();
        NotifyCenter.isLogin = false;
        Intent intent = new Intent(instance, GuiderActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Example: stored "1.2.0" and installed "1.3.0", or nothing stored, sends FIRST_LAUNCHER after
     * 1500 ms; equal names go to checkVersion instead.
     */
    private void checkingIsFirstLauncher() {
        String configVersion = VersionUtils.getCurrentVersionName(instance);
        if (localVersionName != null && localVersionName.equals(configVersion)) {
            checkVersion();
        } else {
            mHandler.sendEmptyMessageDelayed(FIRST_LAUNCHER, LAUCHER_DIPLAY_MILLIS);
        }
    }

    /**
     * Runs on every resume, including after a system permission prompt closes and after returning
     * from the settings page; each time both permissions are held it repeats the startup steps,
     * and onPause clears anything left from the previous pass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(instance,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(instance,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            insertData();
            checkingIsFirstLauncher();
            getmobile_regular();
        } else if (!isFirst) {
            DialogHelper.showTwoChoiceDialog(instance, "权限", "没有获取到读写和定位权限，将退出应用",
                    "取消", "确定", new DialogListener() {
                        @Override
                        public void handleMessage() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    }, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            finish();
                        }
                    });
        }
    }

    /**
     * 进入页面请求网络保存数据
     */
    private void getmobile_regular() {
        StringRequest request = new StringRequest(1, Url.find_mobile_regular.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String jsonObject) {
                // An empty body, a non-"0" code or an empty field all store the same built-in
                // pattern under "mobile_regular"; a failed request stores nothing, so any earlier
                // saved value stays.
                if (!StringUtils.isEmpty(jsonObject)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, jsonObject);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        String mobile_regular = JSONUtils.getJSONString(responseResult.getResult(), "mobile_regular");
                        if (!StringUtils.isEmpty(mobile_regular)) {
                            NetBarConfig.putString("mobile_regular", mobile_regular);
                        } else {
                            NetBarConfig.putString("mobile_regular", "^((13[0-9])|(15[^4,\\D])|(16[6])|(14[5,7,9])|(18[0-9])|(17[^2,^9,\\D]))\\d{8}$");
                        }
                    } else {
                        NetBarConfig.putString("mobile_regular", "^((13[0-9])|(15[^4,\\D])|(16[6])|(14[5,7,9])|(18[0-9])|(17[^2,^9,\\D]))\\d{8}$");
                    }
                } else {
                    NetBarConfig.putString("mobile_regular", "^((13[0-9])|(15[^4,\\D])|(16[6])|(14[5,7,9])|(18[0-9])|(17[^2,^9,\\D]))\\d{8}$");
                }
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
        request.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every pending screen-change message so none fires while paused; the next onResume
        // schedules a new one.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the prompt is cancelled, skips all handling including the
        // super call.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                // Request code 1 is location, code 3 is storage, matching the requests in initData
                // and case 3.
                case 1:
                    // 0 is PackageManager.PERMISSION_GRANTED; nothing is done here because the
                    // onResume after the prompt continues startup.
                    if (grantResults != null && grantResults[0] == 0) {
                        // onResume, which follows the permission dialog, goes on.
                    } else
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            // The button sets isFirst to false before opening the settings page,
                            // so the next onResume without permissions shows the exit dialog.
                            new AlertDialog.Builder(this).setMessage("位置权限已被拒绝，重新申请？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isFirst = false;
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }).show();
                        } else {
                            ToastHelper.shortShow(instance, "没有获取到定位权限");
                            finish();
                        }
                    break;
                case 3:
                    // With storage granted, the database is copied right away and location is
                    // asked for next if it is still missing.
                    if (grantResults != null && grantResults[0] == 0) {
                        insertData();
                        if (ContextCompat.checkSelfPermission(instance,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        } else {
                            // onResume, which follows the permission dialog, goes on.
                        }
                    } else
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            // Same flow as the location denial: isFirst is cleared and the
                            // settings page opened.
                            new AlertDialog.Builder(this).setMessage("读写内存权限已被拒绝，重新申请？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isFirst = false;
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }).show();
                        } else {
                            ToastHelper.shortShow(instance, "没有获取到读写权限");
                            finish();
                        }
                    break;
                default:
                    break;
            }
            // Passed to the base class only when results were non-empty.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 检测新版本
     */
    private void checkVersion() {
        Log.e("11111111", "checkVersion: " + localVersionName);
        // The next screen is scheduled before the request, so it still opens after 1500 ms when
        // the check fails or never answers; only the upgrade dialogs below cancel it.
        if (NetBarConfig.isLogin()) {
            mHandler.sendEmptyMessageDelayed(WAS_LOGIN, LAUCHER_DIPLAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(NOT_LOGIN, LAUCHER_DIPLAY_MILLIS);
        }
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("platform", "android");
        // The version name, not a numeric code, is sent under the "versionCode" key.
        parameter.put("versionCode", localVersionName);

        StringRequest request = new StringRequest(1, Url.cheakversion.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String jsonObject) {
                if (!StringUtils.isEmpty(jsonObject)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, jsonObject);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        final Version version = JSONUtils.jsonObjectToBean(Version.class, responseResult.getResult(), "version");
                        // isTips "0" shows no dialog and keeps the scheduled screen; otherwise
                        // isForce "0" shows a two-choice dialog and any other value shows a
                        // single-button dialog.
                        if (version != null)
                            if ("0".equals(version.getIsTips())) {
                                // The next screen was already scheduled before the request.
                            } else
                                if ("0".equals(version.getIsForce())) {
                                    // Pending navigation is cancelled so the screen waits for the
                                    // user's choice.
                                    mHandler.removeCallbacksAndMessages(null);
                                    DialogHelper.showTwoChoiceDialog(instance, "升级", version.getVersionContent(), "取消", "去升级", new DialogListener() {

                                        @Override
                                        public void handleMessage() {
                                            // Choosing to skip the upgrade schedules the same next
                                            // screen again after the usual delay.
                                            if (NetBarConfig.isLogin()) {
                                                mHandler.sendEmptyMessageDelayed(WAS_LOGIN, LAUCHER_DIPLAY_MILLIS);
                                            } else {
                                                mHandler.sendEmptyMessageDelayed(NOT_LOGIN, LAUCHER_DIPLAY_MILLIS);
                                            }
                                        }
                                    }, new DialogListener() {
                                        @Override
                                        public void handleMessage() {

                                            // Opens the update URL with any app that can view it
                                            // and closes the splash.
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(version.getUrl());
                                            intent.setData(content_url);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                } else {
                                    // The single-button dialog offers no skip, so the app
                                    // continues only through the upgrade.
                                    mHandler.removeCallbacksAndMessages(null);
                                    DialogHelper.showRemindDialog(instance, version.getVersionContent(), "去升级",
                                            new DialogListener() {
                                                @Override
                                                public void handleMessage() {
                                                    // Example: a URL ending in "app-v2.apk" is
                                                    // downloaded in the app by downApk; any URL without
                                                    // ".apk" is opened externally and the splash closes.
                                                    if (version.getUrl().contains(".apk")) {
                                                        downApk(version.getUrl());
                                                    } else {
                                                        Intent intent = new Intent();
                                                        intent.setAction("android.intent.action.VIEW");
                                                        Uri content_url = Uri.parse(version.getUrl());
                                                        intent.setData(content_url);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            });
                                }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Only logged; the screen change scheduled before the request still runs.
                Log.e("11111111", "onFailure: " + error.getMessage());
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    public void downApk(String url) {
        // The package goes to the app's own cache, where no other app can replace it before the
        // install.
        String fileDir = getCacheDir().getAbsolutePath();
        // A fixed file name, so each download overwrites the previous package in the cache
        // directory.
        String fileName = "YOUYU.apk";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(fileDir, fileName) {
                    @Override
                    public void inProgress(float progress) {
                        // progress is a fraction from 0 to 1; example: 0.42 shows the bar at 42,
                        // and 1.0 hides it while setting 100.
                        if (progress > 0 && progress < 1) {
                            my_progress.setVisibility(View.VISIBLE);
                        } else {

                            my_progress.setVisibility(View.GONE);
                        }
                        my_progress.setProgress((int) (100 * progress));
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // On a download error the user is told to update from the app store and
                        // the splash closes.
                        ToastHelper.shortShow(instance, "下载失败，请前去应用商店更新");
                        finish();
                    }

                    @Override
                    public void onResponse(File response) {
                        if (response.exists()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // From Android 7 the installer reads it through the app's
                            // FileProvider; before that it reads the file, made readable to it.
                            response.setReadable(true, false);
                            // The authority is the package name plus ".fileprovider";
                            // FileProvider.getUriForFile throws IllegalArgumentException when no
                            // provider with that authority covers the cache directory.
                            intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                            ? FileProvider.getUriForFile(instance, getPackageName() + ".fileprovider", response)
                                            : Uri.fromFile(response),
                                    "application/vnd.android.package-archive");
                            // Lets the installer read the content URI it is given.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(intent, 0);
                        }
                    }
                });
    }

    /**
     * 请求开通城市列表
     */
    public void requestHotCity() {
        // Fills the static hotCityList and hots lists; runs during initData, whatever permissions
        // are held.
        StringRequest request = new StringRequest(1, Url.openedcity.getUrl(),
                new StringRequesetListener() {
                    @Override
                    public void onResponse(String jsonObject) {
                        if (!StringUtils.isEmpty(jsonObject)) {
                            ResponseResult respBody = JSONUtils.jsonObjectToBean(ResponseResult.class, jsonObject);
                            if (respBody != null && respBody.getCode().equals("0")) {
                                try {
                                    // getJSONArray throws JSONException when "hotCitys" is
                                    // missing; it is caught and both lists keep their previous
                                    // contents.
                                    hotCityList = JSONUtils.jsonArrayToListBean(HotCity.class, respBody.getResult().getJSONArray("hotCitys"));
                                    Log.e("qwqwqwqwqqwqwqw", "hotCityList: " + hotCityList.size());
                                    if (hotCityList != null && hotCityList.size() > 0) {
                                        // hots is cleared only when the new list has entries, so
                                        // an empty answer leaves the previous locations in place.
                                        hots.clear();
                                        for (int i = 0; i < hotCityList.size(); i++) {
                                            // Copies each city's id, name, city id, province id
                                            // and center into a Location, keeping the server
                                            // order.
                                            Location location = new Location();
                                            location.setId(hotCityList.get(i).getoCId());
                                            location.setName(hotCityList.get(i).getoCName());
                                            location.setCity_id(hotCityList.get(i).getoCCityId());
                                            location.setProvice_id(hotCityList.get(i).getoCProvinceId());
                                            location.setCenter(hotCityList.get(i).getoCCenter());
                                            hots.add(location);
                                        }
                                    }
                                    Log.e("qwqwqwqwqqwqwqw", "hots: " + hots.size());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // A failed request leaves both lists unchanged.
                    @Override
                    public void onFailure(HttpError error) {

                    }
                });
        request.execute();
    }

    /**
     * Reports whether a package is on the device: getApplicationInfo throws NameNotFoundException
     * when it is not.
     */
    private boolean isInstalled(String packageName) {
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Opens the store detail page for appPkg through a market URI, restricted to marketPkg when it
     * is given; an empty appPkg returns at once, and errors such as no app handling the URI are
     * caught and printed.
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            // Needed when the intent starts from outside an activity task; here it always starts a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取渠道名
     *
     * @param ctx 此处习惯性的设置为activity，实际上context就可以
     * @return 如果没有获取成功，那么返回值为空
     */
    public static String getChannelName(Activity ctx) {
        // Returns null for a null activity, missing meta-data, a missing key, or a
        // NameNotFoundException.
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Reads the channel string that the build places in the application's
                        // manifest meta-data.
                        channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                        Log.e("0000000000000", "getChannelName: " + channelName);
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * Copies the raw resource area to netbar.db in the files directory only when that file is
     * missing, so an existing database is never overwritten; deleteDB removes it first to force a
     * fresh copy.
     */
    public void insertData() {
        String DBName = getFilesDir().getAbsolutePath();

        try {
            File myDataPath = new File(DBName);
            //判断目录是否存在，如果不存在，则创建
            if (!myDataPath.exists()) {
                // The files directory normally exists already; it is created here if it does not.
                myDataPath.mkdir();
            }
            String dbfile = myDataPath + "/netbar.db";
            //要写的文件是否存在
            if (!(new File(dbfile).exists())) {
                //从Resourcce中打开数据文件
                InputStream is = this.getResources().openRawResource(
                        R.raw.area);
                FileOutputStream fos = null;
                try {
                    //建立一个输出文件
                    fos = new FileOutputStream(dbfile);
                    // Copies in 400000-byte chunks; read returns -1 at end of stream, which ends
                    // the loop.
                    byte[] buffer = new byte[400000];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    //关闭文件
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                }
            }
        } catch (FileNotFoundException fnfe) {
            Log.e("Database", "File not found");
            // 打印异常信息
            Log.e("Database", "File not found:" + fnfe.getLocalizedMessage());

            fnfe.printStackTrace();
        } catch (IOException ioe) {
            Log.e("Database", "IO exception");
            ioe.printStackTrace();
        }
    }

    /**
     * Called by OpenInstall after getInstall in initData; on success the install data string is
     * saved under "installData", and on error it is only logged.
     */
    @Override
    public void onInstallFinish(AppData appData,
                                com.fm.openinstall.model.Error error) {
        if (error == null) {
            Log.d("SplashActivity", "channel = " + appData.getChannel());
            Log.d("SplashActivity", "install = " + appData.getData());
            NetBarConfig.putString("installData", appData.getData());
        } else {
            Log.d("SplashActivity", "error : " + error.toString());
        }
    }
}
