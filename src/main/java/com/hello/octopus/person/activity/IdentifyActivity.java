/*
 * Lets the signed-in user send a friend request to another user, whose id arrives in the launching
 * intent's "userId" extra. The remark box is prefilled with "我是" plus the user's own nickname. The
 * send button posts the current user's id, the target id and the remark to the applyfriend
 * endpoint. A response with code "0" returns RESULT_OK to the caller and closes the screen. Other
 * coded responses show the server message in a toast, and a transport failure shows a retry hint.
 */
package com.hello.octopus.person.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import java.util.HashMap;

public class IdentifyActivity extends BaseActivity {


    private TextView tv_send;
    private EditText et_nickname;
    /**
     * Target user's id, read from the intent in findViews; it is null if the extra is absent and
     * is sent as-is.
     */
    String userId2 = "";
    private ImageView img_delete;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("好友验证");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {
        // The extra is read here because initData does nothing.
        userId2 = getIntent().getStringExtra("userId");
        tv_send = (TextView) findViewById(R.id.tv_send);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_nickname.setText("我是" + NetBarConfig.getUser().getNickName());
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the text to the bare "我是" prefix rather than clearing it, so the user
                // only retypes the name part.
                et_nickname.setText("我是");
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSend();
            }
        });

    }

    /**
     * Every request uses the text currently in the box, so an emptied box is sent as an empty
     * remark.
     */
    private void doSend() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId1", NetBarConfig.getUser().getId());
        parameter.put("userId2", userId2);
        parameter.put("remark", et_nickname.getText().toString());
        StringRequest request = new StringRequest(1, Url.applyfriend.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String result) {
                // An empty body is silently ignored, and the screen stays open.
                if (!StringUtils.isEmpty(result)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, result);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        setResult(RESULT_OK);
                        finish();

                    } else if (responseResult != null) {
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }

                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                ToastHelper.shortShow(instance, "发送失败，请检查网络后重试");


            }

        });
        request.setPostParameters(parameter);
        request.execute();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_identify;
    }
}
