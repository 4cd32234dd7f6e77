/*
 * Collects a feedback text and a contact phone number and posts them to the feedback endpoint.
 * Tapping the submit button checks both fields, and commite builds the request only when both are
 * non-empty. A success code of "0" shows a thank-you dialog whose confirm button closes the
 * screen. A network failure shows a retry toast instead. The user id is attached only when a login
 * is active.
 */
package com.hello.octopus.mine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import java.util.HashMap;

/**
 * 意见反馈
 */
@Router("fankui")
public class FanKuiActivity extends BaseActivity {

    private EditText et_content;
    private EditText et_phone;
    private Button tv_fankui;

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_fankui;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }
    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("意见反馈");
    }

    @Override
    protected void findViews() {
        et_content = (EditText) findViewById(R.id.et_content);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_fankui = (Button) findViewById(R.id.tv_fankui);
        // The content field is checked before the phone field, so an empty form reports only the
        // missing feedback text.
        tv_fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(et_content.getText().toString())) {
                    ToastHelper.shortShow(instance, "意见不能为空");
                } else if (StringUtils.isEmpty(et_phone.getText().toString())) {
                    ToastHelper.shortShow(instance, "电话号码不能为空");
                }else {
                    commite();
                }
            }
        });
    }

    /**
     * Reads both fields at send time, so the values posted are the ones on screen when the button
     * was tapped.
     */
    private void commite() {
        HashMap<String, String> parameter = new HashMap<>();
        // getUser() is reached only when isLogin is true; a guest posts an empty userId instead.
        parameter.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
        parameter.put("contact", et_phone.getText().toString());
        parameter.put("content", et_content.getText().toString());
        // 1 = POST
        StringRequest request = new StringRequest(1, Url.feedback.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String s) {
                // An empty body, an unparseable body or any code other than "0" falls through
                // without a message and leaves the form open.
                if (!StringUtils.isEmpty(s)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, s);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        DialogHelper.showRemindDialog(instance, "感谢您的反馈，后期我们将更好的完善", "确定", new DialogListener() {
                            @Override
                            public void handleMessage() {
                                // The screen closes only from the dialog's confirm callback, so
                                // the user sees the acknowledgement before it goes away.
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ToastHelper.shortShow(instance, "提交失败，请检查网络后重试");

            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
