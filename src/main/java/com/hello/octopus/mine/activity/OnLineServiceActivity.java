/*
 * Shows a list of common questions fetched from the server, along with a phone icon in the title
 * bar. obtainProblem appends the fetched items to problemBeans, the list the adapter was built
 * with, then notifies the adapter so the RecyclerView redraws. Tapping the icon fetches the
 * service phone number; on success callPhoneTip shows a two-choice dialog whose chosen action
 * opens the dialer with that number. The @Router value lets the screen be opened by the route name
 * "online_service".
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.base.BaseActivity;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.adapter.CommonQuestionAdapter;
import com.hello.octopus.mine.bean.ProblemBean;
import com.hello.octopus.mine.bean.ServicePhoneBean;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 在线客服界面
 */
@Router("online_service")
public class OnLineServiceActivity extends BaseActivity {

    private RecyclerView mRvQuestion; //问题的列表
    private CommonQuestionAdapter mAdapter;//常见问答列表的adapter
    /**
     * Shared by reference with mAdapter, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<ProblemBean> problemBeans = new ArrayList<>();//问题的列表

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("常见问题");
        // Each tap sends a new request for the number; nothing is cached between taps.
        commonTitleView.setRightIcon(R.drawable.icon_call, new CommonTitleView.OnTitleClickListener() {
            @Override public void onClick(View view) {
                callServicePhone();
            }
        });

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
    protected int setLayoutRes() {
        return R.layout.activity_online_service;
    }

    @Override
    protected void findViews() {
        mRvQuestion = (RecyclerView) findViewById(R.id.rv_question);
        mRvQuestion.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; rows appear once obtainProblem's response has been appended.
        mAdapter = new CommonQuestionAdapter(this, problemBeans);
        mRvQuestion.setAdapter(mAdapter);// 设置adapter
        // Records an analytics event each time the screen's views are set up.
        MobclickAgent.onEvent(instance, "ME_CLICK_COMMON_QUESTION");
    }

    @Override
    protected void initData() {
        obtainProblem();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获取常见问题列表
     */
    public void obtainProblem() {
        LogUtils.d("commonProblem: ");
        // Sent with an empty parameter map; only code "0" with a "commonProblems" array adds rows.
        StringRequest request = new StringRequest(1, Url.commonProblem.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            List<ProblemBean> problems = JSONUtils.jsonArrayToListBean(ProblemBean.class, responseResult.getResult().getJSONArray("commonProblems"));
                            // Appends rather than replaces, so each call adds the fetched items
                            // after any rows already shown.
                            problemBeans.addAll(problems);
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }

                    } else if (responseResult != null) {
                        LogUtils.e("onResponse : " + responseResult.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "请求失败");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());
            }
        });
        HashMap<String, String> params = new HashMap<>();
        request.setPostParameters(params);
        request.execute();
    }

    /**
     * 获取客服电话
     */
    private void callServicePhone() {
        StringRequest request = new StringRequest(1, Url.getServiceCallPhone.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            // The number comes from the "ct" object of the result and goes
                            // straight to the dialog.
                            ServicePhoneBean servicePhoneBean = JSONUtils.jsonObjectToBean(ServicePhoneBean.class, responseResult.getResult().getJSONObject("ct"));
                            //获取到客服电话，跳转页面拨打电话
                            callPhoneTip(servicePhoneBean.getTel());
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else if (responseResult != null) {
                        // Shows the server's own message when the code is not "0".
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }
                }

            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.execute();
        // The analytics event is recorded when the request is sent, whatever its outcome.
        MobclickAgent.onEvent(instance, "ME_CLICK_QUESTION_PAGE_CALL");
    }

    private void callPhoneTip(final String tel) {
        LogUtils.e("gotoSettingAddress: 1111111");
        DialogHelper.showTwoChoiceDialog(instance, "客服电话", tel, "取消", "拨打", null, new DialogListener() {
            @Override
            public void handleMessage() {
                // ACTION_DIAL opens the dialer with the number filled in and leaves the user to
                // place the call.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }


}
