/*
 * Lets the user pick one of four refund reasons and submit a refund request for the order id
 * passed in the intent. The four TextViews act as a single-choice group through their selected
 * state, and each click also stores the matching reason text in resaon. Tapping the apply button
 * posts tpoId and resaon; on code "0" it sets two NotifyCenter flags and closes the screen,
 * otherwise it shows the server's message.
 */
package com.hello.octopus.order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import java.util.HashMap;

public class ApplyRefundActivity extends BaseActivity {
    TextView tv_one, tv_two, tv_three, tv_four;
    Button button;
    /**
     * Matches the first option, which findViews marks selected, so submitting without a tap still
     * sends the reason that is highlighted.
     */
    String resaon = "去过了,不太满意";
    /**
     * Empty until initData reads the intent extra; getStringExtra returns null when the extra is
     * absent, replacing this default.
     */
    String tpoId = "";

    @Override
    protected void findViews() {
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        button = (Button) findViewById(R.id.btn_apply);

        // Starts with the first reason highlighted to match resaon's default.
        tv_one.setSelected(true);

        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        tv_four.setOnClickListener(this);
        button.setOnClickListener(this);

    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("申请退款");
    }

    @Override
    public void onClick(View v) {
        // Runs the base activity's click handling first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_one:
                // Each case clears the other three so exactly one reason shows as selected at a
                // time.
                tv_one.setSelected(true);
                tv_two.setSelected(false);
                tv_three.setSelected(false);
                tv_four.setSelected(false);

                resaon = "去过了,不太满意";
                break;
            case R.id.tv_two:
                tv_one.setSelected(false);
                tv_two.setSelected(true);
                tv_three.setSelected(false);
                tv_four.setSelected(false);

                resaon = "买多了/买错了";
                break;
            case R.id.tv_three:
                tv_one.setSelected(false);
                tv_two.setSelected(false);
                tv_three.setSelected(true);
                tv_four.setSelected(false);

                resaon = "计划有变，没时间消费";
                break;
            case R.id.tv_four:
                tv_one.setSelected(false);
                tv_two.setSelected(false);
                tv_three.setSelected(false);
                tv_four.setSelected(true);

                resaon = "其他";
                break;
            case R.id.btn_apply:
                apply();
                break;
        }
    }

    private void apply() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("tpoId", tpoId);
        parameters.put("reason", resaon);
        StringRequest request = new StringRequest(1, Url.applyrefund.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // An empty body, or one that parses to null, ends silently with no toast and the
                // screen left open.
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseRequest = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseRequest != null && responseRequest.getCode().equals("0")) {
                        ToastHelper.shortShow(instance, "申请成功");
                        // Both flags are set only on success; they are static, so they outlive
                        // this activity after finish().
                        NotifyCenter.ishasapplyrefund = true;
                        NotifyCenter.ishasapplyrefundd = true;
                        finish();
                    } else if (responseRequest != null) {
                        // Non-zero codes show the server's own message instead of a fixed text,
                        // and the screen stays open.
                        ToastHelper.shortShow(instance, responseRequest.getMsg());
                    }
                }
            }

            // A network failure leaves the screen open with a message, so the user can tap apply
            // again.
            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "申请失败，请检查网络后重试");
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }

    @Override
    protected void initData() {
        tpoId = getIntent().getStringExtra("tpoId");
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_apply_refund;
    }


}
