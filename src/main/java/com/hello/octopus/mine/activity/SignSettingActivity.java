/*
 * Lets the signed-in user view and edit a personal signature stored on the server. When the
 * screen's data is initialised, getAutograph posts the user's id and, if the reply carries a
 * non-empty autograph, fills the edit box with it. Tapping save runs updateAutograph, which posts
 * the same id with the edited text. The two requests share etSign: the load writes into it and the
 * save reads from it. Resume and pause are reported to two analytics services under this screen's
 * name.
 */
package com.hello.octopus.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Registered with the router under "sign_setting", so this screen can be opened by that route name
 * as well as by an explicit Intent.
 */
@Router("sign_setting")
public class SignSettingActivity extends BaseActivity {

    /**
     * Bound in findViews; the load request writes the stored signature here and the save request
     * reads the edited text back.
     */
    private EditText etSign;

    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics tools get resume and pause calls in matching pairs, tagged with the same
        // page name that onPause uses below.
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "SignSettingActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "SignSettingActivity");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("签名设定");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void findViews() {
        // The save button reports to this activity's onClick, which dispatches on the view id.
        findViewById(R.id.tv_save).setOnClickListener(this);
        etSign = (EditText) findViewById(R.id.et_sign);
    }

    @Override
    protected void initData() {
        // Loads the stored signature when the screen's data is initialised, so the user edits the
        // current text instead of starting blank.
        getAutograph();
    }

    /**
     * 更新签名
     */
    private void updateAutograph() {
        LogUtils.d("SignSettingActivity.updateAutograph--->");
        String autograph = etSign.getText().toString();
        // An empty signature is refused with a toast before any request is built, so nothing is
        // sent.
        if (StringUtils.isEmpty(autograph)) {
            ToastHelper.shortShow(this, "签名不能为空");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NetBarConfig.getUser().getUserId());
        params.put("autograph", autograph);
        // The user id and the new text go as post parameters; the outcome arrives on the listener
        // below.
        StringRequest request = new StringRequest(1, Url.updateAutograph.getUrl(),
                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        // An empty response body is ignored: no toast is shown and the screen
                        // stays open.
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class,
                                    response);
                            // A code of "0" counts as saved; the dialog's confirm button finishes
                            // the screen, returning to the caller.
                            if (responseResult.getCode().equals("0")) {
                                DialogHelper.showRemindDialog(instance, "签名设置成功", "确定", new DialogListener() {
                                    @Override
                                    public void handleMessage() {
                                        finish();
                                    }
                                });
                            } else {
                                LogUtils.e("onResponse: " + responseResult.getMsg());
                                // Shows the server's message when there is one, otherwise a
                                // generic failure text.
                                ToastHelper.shortShow(instance, StringUtils.isEmpty(responseResult.getMsg())
                                        ? "签名设置失败" : responseResult.getMsg());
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

    /**
     * Fetches the current user's saved signature and puts it into etSign; it has no return value
     * and works only through the listener callbacks.
     */
    private void getAutograph() {
        LogUtils.d("SignSettingActivity.getAutograph--->");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NetBarConfig.getUser().getUserId());
        StringRequest request = new StringRequest(1, Url.getAutograph.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class,
                                response);
                        // Both the parsed reply and its result payload are checked for null, so a
                        // reply without a payload leaves the edit box untouched.
                        if (responseResult != null && responseResult.getResult() != null) {
                            String autograph = responseResult.getResult().getString("autograph");
                            LogUtils.d("SignSettingActivity.getAutograph--->autograph：" + autograph);
                            // Only a non-empty value overwrites the box, so a user with no
                            // signature yet keeps the box's initial content.
                            if (!StringUtils.isEmpty(autograph)) {
                                etSign.setText(autograph);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON read error, such as a missing autograph key, is only logged; the user
                    // sees no message.
                    LogUtils.e("onFailure: " + e.getLocalizedMessage());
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

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_setting_sign;
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_save:
                updateAutograph();
                break;
        }
    }
}
