/*
 * Login screen that signs a user in either with a mobile number plus a four-character SMS code or
 * through WeChat or Weibo authorization via the Umeng share SDK. Input drives control: a
 * TextWatcher enables the get-code button once the number passes StringUtils.isPhone, and onClick
 * validates and dispatches to getCaptchaRequest, doLogin or loginByThird, each of which reports
 * back through a StringRequesetListener. A successful login stores the user with
 * NetBarConfig.setUser, raises NotifyCenter flags, connects via RongYunConnectUtils and then calls
 * getBalance, which re-reads that stored user, so the save must come first. Third-party accounts
 * without a bound mobile go to BindPhoneActivity and are finished from onActivityResult.
 */
package com.hello.octopus.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.base.widget.MainTitleView;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.login.bean.VerificationCodeResult;
import com.hello.octopus.user.BindPhoneActivity;
import com.hello.octopus.utils.CaptchaTimeCount;
import com.hello.octopus.utils.DebugUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */

@Router("login")
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView img_back;
    TextView img_jeep; //跳过
    CheckBox cb_pwd;
    /**
     * Static handle to the current instance, set in onCreate and used as the Context for toasts,
     * analytics events, routing and the countdown, and finished by getBalance after a balance
     * fetch succeeds.
     */
    public static LoginActivity loginActivity;
    private TextView tv_login;
    private TextView tv_forget_pwd;
    /**
     * Read from the "isGuide" intent extra; true swaps the back arrow for the skip button in
     * initView.
     */
    boolean isGuide = false;

    private TextView tv_get_code;
    private TextView tv_agreement;
    private UMShareAPI mShareAPI;
    private SHARE_MEDIA share_MEDIA;

    private EditText et_phone_num, et_ver, et_pwd;
    private FrameLayout fr_head;
    /**
     * Started as soon as a code is requested and cancelled and reset whenever that request fails,
     * so the get-code button can be used again.
     */
    private CaptchaTimeCount mTimeCount;
    /**
     * Both social buttons are made unclickable on tap and re-enabled on every auth or login error
     * or cancel path, which stops a second authorization from starting while one is pending.
     */
    public static ImageView tv_weibo;
    public static ImageView tv_weixin;
    /**
     * Loading overlay shown only while the verification-code request is running.
     */
    public static android.widget.LinearLayout viewloader_load;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginActivity = this;

        // Clears the translucent bar flags and lays content out full-screen and stable, so the
        // layout draws behind the status bar with the window painting the bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // Defaults to false, so a plain launch shows the back arrow and hides the skip button.
        isGuide = getIntent().getBooleanExtra("isGuide", false);

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        viewloader_load = (LinearLayout) this.findViewById(R.id.viewloader_load);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_jeep = (TextView) findViewById(R.id.img_jeep);
        img_jeep.setOnClickListener(this);
        // Only one of back or skip is visible: back simply closes this screen, while skip routes
        // to the main activity.
        if (!isGuide) {
            img_back.setVisibility(View.VISIBLE);
            img_jeep.setVisibility(View.GONE);
        } else {
            img_back.setVisibility(View.GONE);
            img_jeep.setVisibility(View.VISIBLE);
        }

        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        et_phone_num = (EditText) findViewById(R.id.et_phone_num);

        tv_weibo = (ImageView) findViewById(R.id.tv_weibo);
        tv_weixin = (ImageView) findViewById(R.id.tv_weixin);

        tv_weibo.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);

        // The watcher refers to tv_get_code, which is assigned a few lines below; that works only
        // because text callbacks fire after initView returns, so the assignment must stay inside
        // initView before any text is set.
        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The grey set here and in onTextChanged is what leaves the button grey when
                // afterTextChanged finds an invalid number, since that branch only disables it.
                tv_get_code.setTextColor(getResources().getColor(R.color.color_B7B7B7));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tv_get_code.setTextColor(getResources().getColor(R.color.color_B7B7B7));
            }

            // Re-checks the whole trimmed field after each edit, so the button is enabled exactly
            // while the text passes StringUtils.isPhone and disabled again as soon as a character
            // breaks it.
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isPhone(et_phone_num.getText().toString().trim())) {
                    tv_get_code.setTextColor(getResources().getColor(R.color.nav_bg_color));
                    tv_get_code.setEnabled(true);
                } else {
                    tv_get_code.setEnabled(false);
                }

                // Logs an analytics event for every single edit, not once per number.
                MobclickAgent.onEvent(loginActivity, "INPUT_MOBILE");

            }
        });
        // Starts disabled because the phone field is empty until the watcher sees a valid number.
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        tv_get_code.setEnabled(false);

        // Bound to the get-code button so the countdown can drive that view; getCaptchaRequest
        // starts it and its failure paths cancel and reset it.
        mTimeCount = new CaptchaTimeCount(60000, 1000, tv_get_code, loginActivity);

        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        et_ver = (EditText) findViewById(R.id.et_ver);
        // Only reports an analytics event; the code length is checked later in onClick.
        et_ver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MobclickAgent.onEvent(loginActivity, "INPUT_CODE");
            }
        });

    }

    /**
     * Short toast using the static instance as Context; used for validation and server messages.
     */
    public void showMsg(String msg) {
        ToastHelper.shortShow(loginActivity, msg);
    }

    @Override
    public void onClick(View view) {
        // Each button id maps to one action; the login and get-code branches return early on
        // invalid input so no request or analytics event is sent.
        switch (view.getId()) {
            case R.id.img_back:


                // finish() only schedules closing, so the keyboard hiding below still runs on this
                // same call.
                MobclickAgent.onEvent(loginActivity, "CANCEL_LOGIN");
                finish();
                // Hides the soft keyboard when the input method is active so it does not linger
                // after the screen closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    // 输入法处于激活状态则隐藏
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            // Skip opens the main activity and closes login without signing in.
            case R.id.img_jeep: // 跳过
                ActivityRouter.startMainActivity(loginActivity);
                this.finish();
                break;

            case R.id.tv_agreement:
                ActivityRouter.startUserAgreementActivity(loginActivity);
                break;

            // Empty and invalid numbers get separate messages; the button is normally disabled
            // until isPhone passes, but the same checks are repeated here before any request.
            case R.id.tv_get_code: // 获取验证码
                if (StringUtils.isEmpty(et_phone_num.getText().toString().trim())) {
                    showMsg("手机号码不能为空");
                    return;
                }

                if (!StringUtils.isPhone(et_phone_num.getText().toString().trim())) {
                    showMsg("手机号码格式有误");
                    return;
                }

                getCaptchaRequest();

                MobclickAgent.onEvent(loginActivity, "TAP_GETCODE");

                break;
            case R.id.tv_login:

                // Validation order is phone present, phone format, code present, code length,
                // stopping at the first failure.
                if (StringUtils.isEmpty(et_phone_num.getText().toString().trim())) {
                    showMsg("手机号码不能为空");
                    return;
                }

                if (!StringUtils.isPhone(et_phone_num.getText().toString().trim())) {
                    showMsg("手机号码格式有误");
                    return;
                }

                if (StringUtils.isEmpty(et_ver.getText().toString().trim())) {
                    showMsg("验证码不能为空");
                    return;
                }

                // Accepts only a code of exactly four characters after trimming; for example "123"
                // (3) and "12345" (5) both show the format error.
                if (et_ver.getText().toString().trim().length() < 4 || et_ver.getText().toString().trim().length() > 4) {
                    showMsg("验证码格式有误");
                    return;
                }

                // Prevents repeat taps while doLogin is in flight; doLogin's response and failure
                // handlers make the button clickable again.
                tv_login.setClickable(false);

                MobclickAgent.onEvent(loginActivity, "TOUCH_LOGIN");

                doLogin();
                break;

            case R.id.tv_weibo: //微博
                LogUtils.d("LoginActivity | weibo:");
                // Flag 3 selects SHARE_MEDIA.SINA in loginByThird and sends loginWay "3" to the
                // server.
                tv_weibo.setClickable(false);
                loginByThird(3);

                MobclickAgent.onEvent(loginActivity, "TOUCH_WEIBO");

                break;

            case R.id.tv_weixin: //微信
                LogUtils.d("LoginActivity | weixin:");
                // Flag 2 selects SHARE_MEDIA.WEIXIN and sends loginWay "2".
                tv_weixin.setClickable(false);
                loginByThird(2);

                MobclickAgent.onEvent(loginActivity, "TOUCH_WEIXIN");

                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the Umeng SDK first, so the auth listeners registered in
        // loginByThird receive the platform's answer.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // 1789 is the request code used when starting BindPhoneActivity in oauthlogin; an OK
        // result means the mobile was bound and login is complete, so this screen closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 1789) {
            finish();
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 1789) {
            tv_weixin.setClickable(true);
            tv_weibo.setClickable(true);
            ToastHelper.shortShow(this, "取消绑定手机号，登录失败");
        }
    }

    /**
     * Runs in two stages: doOauthVerify authorizes with the chosen platform, and only on its
     * onComplete does getPlatformInfo fetch the profile that oauthlogin sends to the server.
     */
    private void loginByThird(int flag) {
        mShareAPI = UMShareAPI.get(this);

        // An unknown flag leaves share_MEDIA at whatever value it last held.
        switch (flag) {
            case 1:    //QQ登录
                share_MEDIA = SHARE_MEDIA.QQ;
                break;
            case 2:    //微信登录
                share_MEDIA = SHARE_MEDIA.WEIXIN;
                break;
            case 3:    //微博登录
                share_MEDIA = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }


        // Every error and cancel callback here and in the nested listener restores both social
        // buttons, undoing the setClickable(false) from onClick.
        mShareAPI.doOauthVerify(this, share_MEDIA, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                tv_weixin.setClickable(true);
                tv_weibo.setClickable(true);
                ToastHelper.shortShow(LoginActivity.this, "授权异常");
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The outer callback's data map is not used; the profile fields come from the map
                // delivered to this nested listener.
                mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        LogUtils.d("doOauthVerify | onError:" + t.getLocalizedMessage());
                        tv_weixin.setClickable(true);
                        tv_weibo.setClickable(true);
                        ToastHelper.shortShow(LoginActivity.this, "授权异常arg2" + t.getMessage());
                    }

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtils.d("doOauthVerify | share_media:" + share_media);
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                        LogUtils.d("doOauthVerify | onComplete");

                        // Each platform returns its profile under different keys: WeChat uses
                        // "openid", Weibo uses "uid", both with "name" and "iconurl". For a Weibo
                        // tap, flag 3 sends map.get("uid") with loginWay "3"; flag 4 sends
                        // loginWay "5".
                        switch (flag) {
                            case 1: //qq
                                oauthlogin(map.get("openid"), map.get("screen_name"), map.get("profile_image_url"), flag + "");
                                break;
                            case 2: //微信
                                oauthlogin(map.get("openid"), map.get("name"), map.get("iconurl"), "2");
                                break;
                            case 3:
                                oauthlogin(map.get("uid"), map.get("name"), map.get("iconurl"), "3");
                                break;
                            case 4:
                                oauthlogin(map.get("uid"), map.get("name"), map.get("iconurl"), "5");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        LogUtils.d("doOauthVerify | onCancel");
                        tv_weixin.setClickable(true);
                        tv_weibo.setClickable(true);
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                LogUtils.d("doOauthVerify | onCancel action：" + action);
                tv_weixin.setClickable(true);
                tv_weibo.setClickable(true);
                Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //We use userName as openId in backstage
    private void oauthlogin(final String openid, String screen_name, String profile_image_url, final String loginWay) {

        // A missing profile key yields a null map value, which is put into the parameters as null.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userName", openid);
        parameter.put("nickName", screen_name);
        parameter.put("loginWay", loginWay); //1:qq 2:微信 3:微博
        // deviceType is sent as "1", the same value doLogin uses.
        parameter.put("deviceType", "1");
        parameter.put("icon", profile_image_url);
        StringRequest request = new StringRequest(1, Url.thirdlogin.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // An empty body is treated as a network problem and restores the buttons; a server
                // code other than "0" shows the server's message instead.
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null) {
                        if (responseResult.getCode().equals("0")) {
                            // The user is parsed from the "user" member of the result object; if
                            // parsing gives null neither branch runs.
                            com.hello.octopus.bean.User user = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult(), "user");
                            if (user != null) {
                                // 未绑定手机号，跳转绑定手机号
                                if (!"1".equals(user.isBindMobile) || StringUtils.isEmpty(user.getMobile())) {
                                    // The bind screen needs the userId from this response; its
                                    // outcome comes back through onActivityResult with request
                                    // code 1789.
                                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                    intent.putExtra("userId", user.userId);
                                    Log.e("111111111121212121", "onResponse: "+user.getUserId() );
                                    Log.e("111111111121212121", "onResponse: "+user.userId);
                                    // The user is not saved locally on this path, so login is only
                                    // completed after the bind succeeds.
                                    startActivityForResult(intent, 1789);
                                } else {
                                    // 本地保存用户信息
                                    NetBarConfig.setUser(user);

                                    // Global flags read by other screens to refresh profile, login
                                    // state and notifications after this login.
                                    NotifyCenter.isChangeInfo = true;
                                    NotifyCenter.isLogin = true;
                                    NotifyCenter.isAdd = true;
                                    NotifyCenter.isHasNew = true;
                                    //登录成功后设置推送的别名
                                    DebugUtils.setMsgSetAlias(user);

                                    // Shows title-bar items that are meant for signed-in users.
                                    MainTitleView.iv_contants.setVisibility(View.VISIBLE);
                                    MainTitleView.order_collet.setVisibility(View.VISIBLE);
                                    RongYunConnectUtils.connect(user.getRongyunToken());
                                    // getBalance still runs after finish() because finish only
                                    // schedules closing; it depends on the user saved just above.
                                    finish();
                                    getBalance();
                                }
                            }
                        } else {
                            // Server refusal: restores both buttons and shows the server message.
                            tv_weixin.setClickable(true);
                            tv_weibo.setClickable(true);
                            ToastHelper.shortShow(LoginActivity.this, responseResult.getMsg());
                        }
                    }
                } else {
                    tv_weixin.setClickable(true);
                    tv_weibo.setClickable(true);
                    ToastHelper.shortShow(LoginActivity.this, "网络不给力");
                }
            }

            @Override
            public void onFailure(HttpError e) {
                // Transport failure: buttons are restored and the error message from HttpError is
                // shown.
                tv_weixin.setClickable(true);
                tv_weibo.setClickable(true);
                ToastHelper.shortShow(LoginActivity.this, e.getMessage());
            }
        });
        // Parameters must be attached before execute() sends the request.
        request.setPostParameters(parameter);
        request.execute();
    }

    // 登录
    private void doLogin() {
        // The raw, untrimmed field text is sent, unlike the trimmed values used in validation.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("mobile", et_phone_num.getText().toString());
        parameters.put("deviceType", "1");
        parameters.put("captcha", et_ver.getText().toString());
        StringRequest request = new StringRequest(1, Url.captchaLogin.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // Re-enabled on every response, success or not, undoing the lock set in onClick.
                tv_login.setClickable(true);
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null) {
                        // Constant-first equals, so a null code takes the error branch instead of
                        // throwing.
                        if ("0".equals(responseResult.getCode())) {
                            try {
                                // A missing "user" member throws JSONException, handled below with
                                // a generic failure message.
                                User user = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult().getJSONObject("user"));
                                // 本地保存用户信息
                                NetBarConfig.setUser(user);
                                // Unlike the third-party path, this also clears isLogout.
                                NotifyCenter.isChangeInfo = true;
                                NotifyCenter.isLogin = true;
                                NotifyCenter.isLogout = false;
                                NotifyCenter.isAdd = true;
                                NotifyCenter.isHasNew = true;

                                // Sends any stored install referral for the new user; it runs
                                // after setUser but does not depend on it.
                                getInvite(user.getUserId());

                                //登录成功后设置推送的别名
                                DebugUtils.setMsgSetAlias(user);

                                //连接融云
                                RongYunConnectUtils.connect(user.getRongyunToken());
                                // getBalance reads the user back from NetBarConfig, so it must run
                                // after setUser above; its success handler is what closes this
                                // screen on this path.
                                getBalance();

                                MainTitleView.iv_contants.setVisibility(View.VISIBLE);
                                MainTitleView.order_collet.setVisibility(View.VISIBLE);

                            } catch (JSONException e) {
                                // Covers a missing or malformed "user" object in an otherwise
                                // successful response.
                                e.printStackTrace();
                                showMsg("登录失败");
                            }
                        } else {
                            // A non-"0" code shows the server message; a null responseResult shows
                            // nothing.
                            showMsg(responseResult.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                // No response body reached the app, so a generic network message is shown and the
                // login button is restored.
                showMsg("网络不给力");
                tv_login.setClickable(true);
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }


    /**
     * Sends the referral recorded at install time, if any, linking the inviter to userId; it is
     * cleared locally only after the server accepts it, so a failed attempt is retried at the next
     * login.
     */
    private void getInvite(final String userId) {
        Log.d("AAAAAAAAAAAAAAA", "getInvite: 122222222");
        // The null check below only picks a debug log line; the real guard is the isEmpty test
        // further down.
        String installData = NetBarConfig.getString("installData");
        if (installData != null) {
            Log.d("AAAAAAAAAAAAAAA", "getInvite: 14444444444");
        } else {
            Log.d("AAAAAAAAAAAAAAA", "getInvite: 15555555555");
        }

        try {
            // json.getString throws when a key is missing, so data lacking "userId" or "interId"
            // lands in the catch and sends nothing.
            if(!StringUtils.isEmpty(installData)){
                JSONObject json = new JSONObject(installData);
                String uId =  json.getString("userId");
                String interid = json.getString("interId");

                String invitationUserId;
                String type;
                // A non-empty userId wins and is sent as type "1"; otherwise interId is sent as
                // type "2". For example {"userId":"","interId":"x"} sends invitationUserId "x"
                // with type "2".
                if (!StringUtils.isEmpty(uId)) {
                    invitationUserId = uId;
                    type = "1";
                } else {
                    invitationUserId = interid;
                    type = "2";
                }

                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("invitationUserId", invitationUserId);
                parameter.put("receiveUserId", userId);
                parameter.put("type", type);
                StringRequest request = new StringRequest(1, Url.save_invitation_record.getUrl(), new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                            if (responseResult != null) {
                                if (responseResult.getCode().equals("0")) {
                                    Log.d("AAAA","建立关系成功");
                                    // Storing an empty string makes the isEmpty check skip the
                                    // upload on later logins.
                                    NetBarConfig.putString("installData", "");
                                }
                            }
                        }
                    }

                    // Failures are ignored, leaving installData in place for the next attempt.
                    @Override
                    public void onFailure(HttpError e) {

                    }
                });
                request.setPostParameters(parameter);
                request.execute();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fetches the balance for the user already saved in NetBarConfig and writes it back into that
     * user.
     */
    private void getBalance() {
        // Captured as final so the callback updates and re-saves this same object.
        final User user = NetBarConfig.getUser();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userId", user.userId);
        StringRequest request = new StringRequest(1, Url.getBalance.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null) {
                        // On success the balance string is copied onto the user, the recharge flag
                        // is cleared and the updated user is saved again before the screen closes.
                        if ("0".equals(responseResult.getCode())) {
                            String data = JSONUtils.getJSONString(responseResult.getResult(), "balance");
                            NotifyCenter.isReCharge = false;
                            user.balance = data;
                            NetBarConfig.setUser(user);
                            // Closes through the static reference, which on this screen's paths
                            // points to this activity.
                            loginActivity.finish();
                        } else {
                            showMsg(responseResult.getMsg());
                        }
                    }
                }
            }

            // A failure only shows a message; the activity stays open and the stored user keeps
            // its old balance.
            @Override
            public void onFailure(HttpError e) {
                showMsg("网络不给力");

            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }

    /**
     * 获取验证码
     */
    private void getCaptchaRequest() {
        // The overlay and countdown start before the request is sent, so the button counts down
        // right away and every failure path must both hide the overlay and cancel and reset the
        // countdown.
        viewloader_load.setVisibility(View.VISIBLE);
        // Restarting here relies on the button being disabled during the countdown so it cannot be
        // started twice.
        mTimeCount.start();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("mobile", et_phone_num.getText().toString());

        StringRequest request = new StringRequest(1, Url.getCode.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                viewloader_load.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(response)) {
                    // Parsed with fastjson into VerificationCodeResult rather than JSONUtils and
                    // ResponseResult as the other requests do.
                    VerificationCodeResult result = com.alibaba.fastjson.JSONObject.parseObject(response, VerificationCodeResult.class);
                    if (result != null && result.getCode().equals("0")) {
                        ToastHelper.shortShow(loginActivity, LoginActivity.this.getString(R.string.has_send));
                    } else {
                        // A null parse result skips the toast but still cancels and resets the
                        // countdown.
                        if (result != null) {
                            ToastHelper.shortShow(loginActivity, result.getMsg());
                        }
                        // cancel stops the ticking and reset restores the button, letting the user
                        // ask for a new code immediately.
                        mTimeCount.cancel();
                        mTimeCount.reset();
                    }
                } else {
                    // An empty body shows no message; it only frees the get-code button again.
                    mTimeCount.cancel();
                    mTimeCount.reset();
                }

            }

            @Override
            public void onFailure(HttpError e) {
                // Transport failure hides the overlay and frees the button without a toast.
                viewloader_load.setVisibility(View.GONE);
                mTimeCount.cancel();
                mTimeCount.reset();

            }
        });
        request.setPostParameters(parameters);
        request.execute();

    }
}
