/*
 * Lets a logged-in user apply with a name, area, phone number and WeChat/QQ, then posts the form
 * to the applyPlayer endpoint. findViews binds the fields and sends clicks to onClick, which opens
 * the area picker, submits the form or opens the rule page. initData builds an AreaHelper whose
 * callback fills the area field. sendPost sends a logged-out user to login; otherwise it checks
 * the fields one by one, stops at the first failure and posts them. A response with code "0" shows
 * a reminder dialog, and confirming it closes the screen.
 */
package com.hello.octopus.mall.activity;

import android.content.Intent;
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
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.order.activity.RulePlayerWebActivity;
import com.hello.octopus.utils.AreaHelper;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import java.util.HashMap;

@Router("apply_player")
public class ApplyPlayerActivity extends BaseActivity {

    /**
     * Bound in findViews; et_area is filled by the area picker callback and opens the picker when
     * clicked.
     */
    private EditText et_name, et_area, et_number, et_qq;
    /**
     * Created in initData; showSelectAreaDialog delegates to it.
     */
    private AreaHelper mHelper;


    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("鱼神申请");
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
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_area = (EditText) findViewById(R.id.et_area);
        et_number = (EditText) findViewById(R.id.et_number);
        et_qq = (EditText) findViewById(R.id.et_qq);

        // Clicking the area field opens the picker (handled in onClick), so the area normally
        // comes from the picker callback.
        et_area.setOnClickListener(this);
        findViewById(R.id.tv_guide).setOnClickListener(this);


    }

    @Override
    protected void initData() {
        mHelper = new AreaHelper(this);
        mHelper.setAreaSelectedListener(new AreaHelper.AreaSelectedListener() {
            @Override
            public void selected(String ProvinceName, String cityName, String areaName) {
                // The three names are joined with no separator; for example "A", "B", "C" gives
                // "ABC", which sendPost sends as "location".
                et_area.setText(ProvinceName + cityName + areaName);
            }
        });
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_apply_player;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_area:
                showSelectAreaDialog();
                break;
            case R.id.tv_confirm:
                sendPost();
                break;
            case R.id.tv_guide:
                // FROM_USER is passed as "intent_from" to tell the rule page where it was opened
                // from.
                Intent intent = new Intent(instance, RulePlayerWebActivity.class);
                intent.putExtra("intent_from", RulePlayerWebActivity.FROM_USER);
                startActivity(intent);
                break;


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onPause so the two stats calls pair up.
        BaiduStatService.onResume(instance, "ApplyPlayerActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaiduStatService.onPause(instance, "ApplyPlayerActivity");
    }


    private void showSelectAreaDialog() {
        mHelper.showSelectAreaDialog();
    }

    /**
     * Returns true when the value is empty, meaning the check failed. In that case it focuses et
     * if one is given and shows the toast; otherwise it returns false. The area check passes null
     * because that field is picked, not typed.
     */
    private boolean verity(String value, EditText et, String toast) {
        if (StringUtils.isEmpty(value)) {
            if (et != null) {
                et.requestFocus();
            }
            ToastHelper.shortShow(this, toast);
            return true;
        }
        return false;

    }


    /**
     * 校验输入并提交鱼神申请
     */
    public void sendPost() {
        String name, area, number, qq;

        LogUtils.e("applyPlayer rejectPost-->");

        // A logged-out user goes to login and the form is not read or sent.
        if (!NotifyCenter.isLogin) {
            ActivityRouter.startLoginActivity(instance);
        } else {
            name = et_name.getText().toString();
            area = et_area.getText().toString();
            number = et_number.getText().toString();
            qq = et_qq.getText().toString();

            // The checks are nested, so each runs only if the one before passed and at most one
            // message shows. The order is name, area, phone not empty, phone length, WeChat/QQ.
            if (!verity(name, et_name, "姓名不能为空")) {
                // An empty area shows its toast and then reopens the picker, so the user can
                // choose straight away.
                if (verity(area, null, "请选择所在区")) {
                    showSelectAreaDialog();
                } else if (!verity(number, et_number, "电话不能为空")) {
                    // Only the character count is checked; "1381234567" (10 chars) fails, and any
                    // 11 characters pass.
                    if (number.length() != 11) {
                        ToastHelper.shortShow(this, "电话位数不对");
                    } else if (!verity(qq, et_qq, "微信/QQ不能为空")) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // This line is reached only when NotifyCenter.isLogin is true, so a
                        // current user is expected here.
                        params.put("userId", NetBarConfig.getUser().getUserId());
                        params.put("name", name);
                        params.put("location", area);
                        params.put("mobile", number);
                        params.put("wxOrQQ", qq);


                        // method 1 = POST
                        StringRequest request = new StringRequest(1, Url.applyPlayer.getUrl(), new StringRequesetListener() {
                            @Override
                            public void onResponse(String response) {
                                LogUtils.e("search: " + response);
                                // An empty response, or one that does not parse into a
                                // ResponseResult, is dropped without telling the user.
                                if (!StringUtils.isEmpty(response)) {
                                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                                    if (responseResult == null) {
                                        return;
                                    }
                                    // Only code "0" counts as success; any other code is only
                                    // logged and the user gets no message.
                                    if (responseResult.getCode().equals("0")) {
                                        DialogHelper.showRemindDialog(instance, "申请鱼神后，请主动添加官方客服微信sample_support进行审核", "确定", new DialogListener() {
                                            @Override
                                            public void handleMessage() {
                                                // The screen closes only after the user confirms the
                                                // reminder dialog.
                                                finish();
                                            }
                                        });

                                    } else {
                                        LogUtils.e("onResponse: " + responseResult.getMsg());

                                    }


                                }
                            }

                            @Override
                            public void onFailure(HttpError e) {
                                // On a network failure the form is kept, so the user can tap
                                // confirm again.
                                ToastHelper.shortShow(instance, "请求失败");
                                LogUtils.e("onFailure: " + e.getLocalizedMessage());

                            }
                        });
                        // The parameters must be attached before execute so they go in the POST
                        // body.
                        request.setPostParameters(params);
                        request.execute();


                    }
                }
            }
        }

    }

}
