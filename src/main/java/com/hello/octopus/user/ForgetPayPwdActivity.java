/*
 * Lets a signed-in user prove they own the mobile number stored on their account with an SMS
 * captcha before resetting the pay password. findViews wires everything. The get-code button
 * starts a 60-second countdown and posts the mobile number to Url.getCode. The confirm button
 * checks the typed captcha locally, then posts userId, mobile and captcha to
 * Url.forgetPayPassword. Both requests read the user cached by NetBarConfig, and a reply code "0"
 * to the reset check opens the set-pay-password screen and closes this one.
 */
package com.hello.octopus.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.login.bean.VerificationCodeResult;
import com.hello.octopus.utils.CaptchaTimeCount;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import java.util.HashMap;

@Router("forgetpaypwd")
public class ForgetPayPwdActivity extends BaseActivity {

    private static final String TAG = ForgetPayPwdActivity.class.getSimpleName();
    TextView tv_confirm;
    TextView tv_get_code;
    TextView tv_phone;
    EditText et_ver;
    EditText card_number;
    /**
     * Countdown bound to tv_get_code; it is cancelled and reset whenever the captcha request
     * fails, so the user can ask for a code again.
     */
    private CaptchaTimeCount mTimeCount;
    /**
     * Cached user loaded in findViews; getCaptchaRequest reads its mobile, so it must be set
     * before any click reaches that method.
     */
    User user = null;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("忘记密码");
    }

    @Override
    protected void findViews() {
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_ver = (EditText) findViewById(R.id.et_ver);
        card_number = (EditText) findViewById(R.id.card_number);

        // 60000 ms in total with 1000 ms ticks, which gives 60 one-second steps shown on
        // tv_get_code.
        mTimeCount = new CaptchaTimeCount(60000, 1000, tv_get_code, instance);
        user = NetBarConfig.getUser();
        // Masks the middle of the number, so an 11-digit mobile such as 13812345678 shows as
        // 138****5678. The mobile must have at least 7 characters, or substring(7) throws.
        tv_phone.setText("用手机号" + user.mobile.substring(0, 3)
                + "****" + user.mobile.substring(7) + "验证");


        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeCount.start();
                getCaptchaRequest();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed captcha must not be empty and must be exactly 4 characters long;
                // together the two length tests reject any other length.
                if (StringUtils.isEmpty(et_ver.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "验证码不能为空");
                } else if (et_ver.getText().toString().trim().length() < 4
                        || et_ver.getText().toString().trim().length() > 4) {
                    ToastHelper.shortShow(instance, "验证码格式有误");
                } else {
                    doAction();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.forget_pay_pwd;
    }


    /**
     * Reads the user from NetBarConfig again rather than using the field, and sends the trimmed
     * captcha for the server to check.
     */
    private void doAction() {

        User user = NetBarConfig.getUser();
        HashMap<String, String> paramters = new HashMap<>();
        paramters.put("userId", user.getUserId());
        paramters.put("mobile", user.getMobile());
        paramters.put("captcha", et_ver.getText().toString().trim());
        StringRequest request = new StringRequest(1,
                Url.forgetPayPassword.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                // Only code "0" moves on. Any other code shows the server's message, and a body
                // that does not parse (null result) is dropped without feedback.
                if (responseResult != null && "0".equals(responseResult.getCode())) {
                    ActivityRouter.startSetPayPaswordActivity(instance);
                    finish();
                } else if (responseResult != null) {
                    ToastHelper.shortShow(instance, responseResult.getMsg());
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.setPostParameters(paramters);
        request.execute();

    }

    //获取验证码
    public void getCaptchaRequest() {
        mTimeCount.start();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("mobile", user.getMobile());
        StringRequest request = new StringRequest(1,
                Url.getCode.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // Code "0" only confirms that the code was sent. A null parse or any other code
                // shows a retry toast, and an empty body skips the toast, but all three cancel and
                // reset the countdown.
                if (!StringUtils.isEmpty(response)) {
                    VerificationCodeResult result = JSONObject.parseObject(response, VerificationCodeResult.class);
                    if (result != null && result.getCode().equals("0")) {
                        ToastHelper.shortShow(instance, "验证码已发送至手机");
                    } else {
                        ToastHelper.shortShow(instance, "验证码获取失败,请重试");
                        mTimeCount.cancel();
                        mTimeCount.reset();
                    }
                } else {
                    mTimeCount.cancel();
                    mTimeCount.reset();
                }
            }

            @Override
            public void onFailure(HttpError e) {

                // A network failure also resets the countdown, with no toast.
                mTimeCount.cancel();
                mTimeCount.reset();
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request code 1789 closes this screen as well.
        if (resultCode == RESULT_OK && requestCode == 1789) {
            finish();
        }
    }
}
