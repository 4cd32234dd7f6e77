/*
 * Changes the user's payment password after local checks on three inputs. onClick validates in a
 * fixed order and toasts the first failure: old password present and valid as a pay password, new
 * password present and valid, then confirmation present and equal to the new one. Only when every
 * check passes does confirmUpdatePayPassword post the user id with lowercase MD5 encodings of the
 * trimmed old and new passwords. On success, the user object in the reply replaces the one held by
 * NetBarConfig and the screen closes.
 */
package com.hello.octopus.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.base.common.Md5Util;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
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

public class UpdatePayPwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UpdatePayPwdActivity";
    /**
     * Each field's text is trimmed both when it is validated and when it is hashed, so leading or
     * trailing spaces never reach the request.
     */
    private EditText oldPwd, newPwd, newAgainPwd;
    private TextView updateBtn;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("修改支付密码");
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_update_pay_pwd;
    }

    @Override
    protected void findViews() {
        oldPwd = (EditText) findViewById(R.id.et_pwd);
        newPwd = (EditText) findViewById(R.id.et_pwd_new);
        newAgainPwd = (EditText) findViewById(R.id.et_pwd_new_again);
        updateBtn = (TextView) findViewById(R.id.update_pay_pwd_btn);
        updateBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_pay_pwd_btn:
                // The checks stop at the first failure, so each tap shows at most one toast and
                // sends nothing until every check passes.
                if (StringUtils.isEmpty(oldPwd.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "密码不能为空");
                } else if (!StringUtils.isPayPassword(oldPwd.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "原密码位数有误");
                } else if (StringUtils.isEmpty(newPwd.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "新密码不能为空");
                } else if (!StringUtils.isPayPassword(newPwd.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "新密码位数有误");
                } else if (StringUtils.isEmpty(newAgainPwd.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "确认密码不能为空");
                } else if (!TextUtils.equals(newPwd.getText().toString().trim(),
                        newAgainPwd.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "确认密码与原密码不同");
                } else {
                    confirmUpdatePayPassword();
                }
                break;
        }
    }

    /**
     * Nothing is preloaded; the form starts with whatever the layout provides.
     */
    @Override
    protected void initData() {

    }


    /**
     * Builds and posts the change request; it assumes onClick has already validated all three
     * fields.
     */
    private void confirmUpdatePayPassword() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        // Only the lowercase MD5 encodings of the passwords are put into the request, not the
        // typed text.
        parameter.put("oldPayPassword", Md5Util.encodeLowerCase(oldPwd.getText().toString().trim()));
        parameter.put("newPayPassword", Md5Util.encodeLowerCase(newPwd.getText().toString().trim()));
        StringRequest request = new StringRequest(1, Url.updatePayPassword.getUrl(),
                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                            // Code "0" means the change succeeded; any other code with a parsed
                            // reply shows the server's message.
                            if (responseResult != null && responseResult.getCode().equals("0")) {
                                try {
                                    // The reply's result is expected to hold the updated user
                                    // under "user"; it replaces the cached user so that later
                                    // screens read the new state.
                                    User user = JSONUtils.jsonObjectToBean(User.class, responseResult.getResult()
                                            .getJSONObject("user"));
                                    NetBarConfig.setUser(user);
                                    ToastHelper.shortShow(instance, "密码设置成功");
                                    finish();
                                } catch (JSONException e) {
                                    // If the user object can't be read, the error is only logged
                                    // and the screen stays open, even though the server reported
                                    // success.
                                    LogUtils.e("onResponse: " + e.getLocalizedMessage());
                                }
                            } else if (responseResult != null) {
                                ToastHelper.shortShow(instance, responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError e) {
                        // Transport failures show a generic network message, and the form keeps
                        // its input so the user can retry.
                        ToastHelper.shortShow(instance, "网络不给力");
                    }
                });
        request.setPostParameters(parameter);
        request.execute();
    }
}
