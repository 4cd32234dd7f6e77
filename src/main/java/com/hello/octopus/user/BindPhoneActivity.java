/*
 * Binds a phone number to the account whose id arrives in the "userId" intent extra. The user
 * first requests an SMS captcha, then the number, captcha and userId are posted to the bind-phone
 * endpoint. The get-code button is enabled only while the typed number passes StringUtils.isPhone.
 * CaptchaTimeCount runs a 60-second countdown on that button after each request and is cancelled
 * and reset when the request fails. A successful bind stores the returned user in NetBarConfig,
 * sets several NotifyCenter flags, calls RongYunConnectUtils.connect with the user's token, may
 * post an invitation record from stored install data, and then fetches the balance, whose response
 * finishes the activity. Progress is shown through the static loader view on LoginActivity.
 */
package com.hello.octopus.user;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.login.activity.LoginActivity;
import com.hello.octopus.login.bean.VerificationCodeResult;
import com.hello.octopus.utils.CaptchaTimeCount;
import com.hello.octopus.utils.DebugUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_phone_num,et_pwd,et_ver;
    private TextView tv_get_code,tv_register;
    String userId = "";
    private CaptchaTimeCount mTimeCount;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("绑定手机号");
        // leftIcon is reached through the CommonTitleView class rather than this screen's
        // commonTitleView instance.
        CommonTitleView.leftIcon.setVisibility(View.GONE);
    }

    @Override
    protected void findViews() {
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        // Brings up the phone keypad for the number field.
        et_phone_num.setInputType(InputType.TYPE_CLASS_PHONE);

        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        // Starts disabled; the watcher below enables it once the number is valid.
        tv_get_code.setEnabled(false);

        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_ver = (EditText) findViewById(R.id.et_ver);

        tv_register = (TextView) findViewById(R.id.tv_bind_phone);
        tv_register.setOnClickListener(this);

        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checked after every edit, so the button is enabled only while the trimmed
                // text is a valid phone number.
                if (StringUtils.isPhone(et_phone_num.getText().toString().trim())){
                    tv_get_code.setEnabled(true);
                }else{
                    tv_get_code.setEnabled(false);
                }
            }
        });


        CheckBox cb_pwd = (CheckBox) findViewById(R.id.cb_pwd);
        cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text, unchecked masks it again.
                if(b) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Sent unchanged as the bind target and as the receiving user for any invitation record;
        // it is null if the extra is absent.
        userId = getIntent().getStringExtra("userId");
        // 60000 ms total with 1000 ms ticks, giving a 60-second countdown on tv_get_code. It needs
        // tv_get_code to be assigned already by findViews.
        mTimeCount = new CaptchaTimeCount(60000L, 1000L, tv_get_code, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                // An empty number is reported before a malformed one, so each case gets its own
                // message.
                if (StringUtils.isEmpty(et_phone_num.getText().toString().trim())){
                    ToastHelper.shortShow(instance,"手机号码不能为空");
                }else if (!StringUtils.isPhone(et_phone_num.getText().toString().trim())){
                    ToastHelper.shortShow(instance,"手机号码格式有误");
                } else{
                    getCaptchaRequest();
                }

                break;
            case R.id.tv_bind_phone:
                if (StringUtils.isEmpty(et_phone_num.getText().toString().trim())){
                    ToastHelper.shortShow(instance,"手机号码不能为空");

                }else if (!StringUtils.isPhone(et_phone_num.getText().toString().trim())){
                    ToastHelper.shortShow(instance,"手机号码格式有误");

                }else if (StringUtils.isEmpty(et_ver.getText().toString().trim())){
                    ToastHelper.shortShow(instance,"验证码不能为空");

                }else if (et_ver.getText().toString().trim().length()<4||et_ver.getText().toString().trim().length()>4){
                    ToastHelper.shortShow(instance,"验证码格式有误");

                } else{
                    doRegister();
                }

                break;
            case R.id.tv_agreement:
                startActivity(new Intent(instance,UserAgreementActivity.class));
                break;
        }

    }


    /**
     * Sends the bind request and, on result code "0", applies the returned user across the app.
     * The follow-up requests run in a fixed order: the invitation record only when the result's
     * isRegister is "1", then always the balance fetch, whose callback finishes the activity.
     */
    private void doRegister() {
        Log.e("111111111121212121", "bindphone: "+userId );
        // The loader is a static view on LoginActivity. It is hidden again inside the
        // non-empty response branch below and on failure.
        LoginActivity.viewloader_load.setVisibility(View.VISIBLE);
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", userId);
        // The mobile and captcha are sent trimmed, matching the validation above.
        parameter.put("mobile", et_phone_num.getText().toString().trim());
        parameter.put("captcha", et_ver.getText().toString().trim());
        StringRequest request = new StringRequest(1, Url.bindphone.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if(!StringUtils.isEmpty(response)){
                    LoginActivity.viewloader_load.setVisibility(View.GONE);
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // Success is code "0". Any other code shows the server's message and keeps the
                    // screen open for another try.
                    if(responseResult != null && responseResult.getCode().equals("0")){
                        try{
                            // The user object sits under "user" in the result. A JSONException
                            // here skips every step below, so nothing is stored and the activity
                            // stays open.
                            User user = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult().getJSONObject("user"));

                            NetBarConfig.setUser(user);
                            // Shared NotifyCenter state that other screens can read after this
                            // login.
                            NotifyCenter.isChangeInfo = true;
                            NotifyCenter.isLogin = true;
                            NotifyCenter.isAdd = true;
                            NotifyCenter.isHasNew = true;
                            DebugUtils.setMsgSetAlias(user);
                            RongYunConnectUtils.connect(user.getRongyunToken());

                            // RESULT_OK is set before the follow-up requests, so it is the result
                            // returned whenever the activity later finishes.
                            BindPhoneActivity.this.setResult(RESULT_OK);

                            String isregister = JSONUtils.getJSONString(responseResult.getResult(), "isRegister");
                            // The stored invitation data is posted only when isRegister equals
                            // "1"; a missing or different value skips it.
                            if (!StringUtils.isEmpty(isregister)&&isregister.equals("1")){
                                getInvite(userId);
                            }
                            // getBalance reads the user back from NetBarConfig, so it must run
                            // after setUser above.
                            getBalance();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    } else if (responseResult != null) {
                        ToastHelper.shortShow(instance,responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Hides the loader and shows a generic network message; the activity stays open.
                LoginActivity.viewloader_load.setVisibility(View.GONE);
                ToastHelper.shortShow(instance,"网络异常，请稍后重试");
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * Reads the JSON saved under "installData" and, when it is non-empty, posts an invitation
     * record naming userid as the receiver. The inviter is the stored "userId" with type "1" if
     * that is non-empty, otherwise the stored "interId" with type "2". For example,
     * {"userId":"","interId":"77"} sends invitationUserId 77 and type 2. If either key is missing,
     * getString throws and the catch skips the request.
     */
    private void getInvite(String userid){
        Log.d("AAAAAAAAAAAAAAA", "getInvite: 122222222");
        String invite = NetBarConfig.getString("installData");
        if (invite != null) {
            Log.d("AAAAAAAAAAAAAAA", "getInvite: 14444444444");
        }else {
            Log.d("AAAAAAAAAAAAAAA", "getInvite: 15555555555");
        }
        try {
            if (!StringUtils.isEmpty(invite)) {
                JSONObject jsonObject = new JSONObject(invite);
                // This local userId is the inviter's id from stored data and hides the field of
                // the same name; the receiver is the parameter userid.
                String userId =  jsonObject.getString("userId");
                String interId =  jsonObject.getString("interId");
                String invitationUserId;
                String type;
                if (!StringUtils.isEmpty(userId)){
                    invitationUserId = userId;
                    type = "1";
                }else{
                    invitationUserId = interId;
                    type = "2";
                }

                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("invitationUserId", invitationUserId);
                parameter.put("receiveUserId", userid);
                parameter.put("type", type);

                StringRequest request = new StringRequest(1, Url.save_invitation_record.getUrl(), new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                            if (responseResult != null && responseResult.getCode().equals("0")) {
                                Log.d("AAAA","建立关系成功");
                                // Overwritten with an empty string on success, so a later call
                                // sends nothing. A failed request leaves the data in place.
                                NetBarConfig.putString("installData","");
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the countdown before sending, so the button locks immediately. Each failure path
     * cancels and resets the countdown so the user can ask again: a non-"0" code, an empty
     * response, or a network error.
     */
    private void getCaptchaRequest() {
        LoginActivity.viewloader_load.setVisibility(View.VISIBLE);
        mTimeCount.start();
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("mobile", et_phone_num.getText().toString());
        StringRequest request = new StringRequest(1, Url.getCode.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                LoginActivity.viewloader_load.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(response)) {
                    // Parsed with fastjson straight into VerificationCodeResult; a null result
                    // skips the message but still resets the countdown.
                    VerificationCodeResult result = com.alibaba.fastjson.JSONObject.parseObject(response, VerificationCodeResult.class);
                    if (result != null && result.getCode().equals("0")) {
                        ToastHelper.shortShow(BindPhoneActivity.this, getString(R.string.has_send));
                    } else {
                        if (result != null) {
                            ToastHelper.shortShow(BindPhoneActivity.this, result.getMsg());
                        }
                        mTimeCount.cancel();
                        mTimeCount.reset();
                    }
                } else {
                    mTimeCount.cancel();
                    mTimeCount.reset();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                LoginActivity.viewloader_load.setVisibility(View.GONE);
                mTimeCount.cancel();
                mTimeCount.reset();
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_bindphone;
    }

    /**
     * Fetches the balance for the user stored in NetBarConfig, writes it onto that same object and
     * stores it again. The user is final because the callback uses it. The activity finishes on
     * success or on a network failure. A non-"0" code only shows the server message, and an empty
     * response does nothing, so in those cases the screen stays open.
     */
    private void getBalance() {
        final User user = NetBarConfig.getUser();
        final HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", user.getId());
        StringRequest request = new StringRequest(1, Url.getBalance.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if(!StringUtils.isEmpty(response)){

                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if(responseResult != null && responseResult.getCode().equals("0")){

                        String balance = JSONUtils.getJSONString(responseResult.getResult(), "balance");
                        // Cleared once the fresh balance has been stored on the user.
                        NotifyCenter.isReCharge = false;
                        user.balance = balance;
                        NetBarConfig.setUser(user);

                        // The activity finishes here after a bind, or below if this request fails.
                        instance.finish();
                    } else if (responseResult != null) {
                        ToastHelper.shortShow(instance,responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                instance.finish();
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

}
