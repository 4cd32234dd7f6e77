/*
 * Collects a new pay password twice, checks it on the device and submits it, after hashing, for
 * the current user. onClick runs the checks in order: new password not empty, passes
 * StringUtils.isPayPassword, confirmation not empty, and both fields equal after trimming. It
 * stops at the first failure with a toast. confirmSetPayPassword posts userId and the hashed
 * password to Url.setPayPassword. On success it replaces the user cached in NetBarConfig with the
 * one the server returns, sets RESULT_OK and finishes.
 */
package com.hello.octopus.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.base.common.Md5Util;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import java.util.HashMap;

import org.json.JSONException;

@Router("setpaypwd")
public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SetPayPasswordActivity.class.getSimpleName();

    private EditText payPwdNew, payPwdAgain;
    private TextView confirmBtn;
    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("设置支付密码");
    }

    @Override
    protected void findViews() {
        payPwdNew = (EditText) findViewById(R.id.et_pwd_new);
        payPwdAgain = (EditText) findViewById(R.id.et_pwd_new_again);
        confirmBtn = (TextView) findViewById(R.id.tv_change);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_set_pay_pwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change:
                if (StringUtils.isEmpty(payPwdNew.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "新密码不能为空");
                } else if (!StringUtils.isPayPassword(payPwdNew.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "新密码位数有误");
                } else if (StringUtils.isEmpty(payPwdAgain.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "确认密码不能为空");
                } else if (!TextUtils.equals(payPwdNew.getText().toString().trim(), payPwdAgain.getText().toString().trim())) {
                    ToastHelper.shortShow(instance,"确认密码与原密码不同");
                } else{
                    confirmSetPayPassword();
                }
                break;
        }
    }

    private void confirmSetPayPassword() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        // The trimmed password passes through Md5Util.encodeLowerCase before posting; the raw text
        // is never put into the parameters.
        parameter.put("payPassword", Md5Util.encodeLowerCase(payPwdNew.getText().toString().trim()));
        StringRequest request = new StringRequest(1, Url.setPayPassword.getUrl(),
                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                            // Only code "0" counts as success. Other codes show the server's
                            // message, while an empty body or a null parse does nothing.
                            if (responseResult != null && responseResult.getCode().equals("0")) {
                                try {
                                    // The updated user comes from the "user" object inside the
                                    // result, and storing it means later reads of NetBarConfig see
                                    // it. If that object is missing or malformed, the
                                    // JSONException is only logged and the screen stays open with
                                    // no toast.
                                    User user = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult().getJSONObject("user"));
                                    NetBarConfig.setUser(user);
                                    ToastHelper.shortShow(instance, "密码设置成功");
                                    // RESULT_OK tells the calling screen that the password was
                                    // set.
                                    setResult(RESULT_OK);
                                    finish();
                                } catch (JSONException e) {
                                    LogUtils.e("onResponse: " + e.getLocalizedMessage());
                                }
                            } else if (responseResult != null) {
                                ToastHelper.shortShow(instance, responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError e) {
                        // Network errors only show a toast; the entered fields are kept so the
                        // user can try again.
                        ToastHelper.shortShow(instance, "网络不给力");
                    }
                });
        request.setPostParameters(parameter);
        request.execute();
    }
}
