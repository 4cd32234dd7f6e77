/*
 * Lets the user pick one of three display settings (1, 2 or 3) under the title "展示我的动态" and saves
 * the choice to the server. The starting value comes from the intent extra "type". The radio group
 * keeps chooseType and a highlighted button in step, and the confirm button posts the value to
 * Url.updateShowJurisdiction. On success the value goes back to the caller in a "type" extra with
 * RESULT_OK.
 */
package com.hello.octopus.user;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.HashMap;

public class ShowJurisdictionActivity extends BaseActivity {

    RadioButton rb_type1;
    RadioButton rb_type2;
    RadioButton rb_type3;
    /**
     * Button currently marked with setSelected; this selected state is kept apart from the
     * RadioGroup's own checked state.
     */
    RadioButton rb_check;
    RadioGroup group;
    TextView tv_confirm;
    /**
     * Holds 1, 2 or 3 once a button is chosen, and is sent as the jurisdiction value.
     */
    int chooseType = 1;//类型

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("展示我的动态");
    }

    @Override
    protected void findViews() {
        rb_type1 = (RadioButton) findViewById(R.id.rb_type1);
        rb_type2 = (RadioButton) findViewById(R.id.rb_type2);
        rb_type3 = (RadioButton) findViewById(R.id.rb_type3);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        group = (RadioGroup) findViewById(R.id.group);
        // Defaults to 1 when the caller passes no "type". The switch below maps only 1 to 3 onto a
        // button, so rb_check is assigned only for those values.
        chooseType = getIntent().getIntExtra("type", 1);

        switch (chooseType) {
            case 1:
                rb_check = rb_type1;
                break;
            case 2:
                rb_check = rb_type2;
                break;
            case 3:
                rb_check = rb_type3;
                break;
        }
        rb_check.setSelected(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Clears the highlight on the old button before moving it, so one button shows as
                // selected. An id outside the three cases leaves rb_check and chooseType unchanged
                // and selects the same button again.
                rb_check.setSelected(false);
                switch (checkedId) {
                    case R.id.rb_type1:
                        rb_check = rb_type1;
                        chooseType = 1;
                        break;
                    case R.id.rb_type2:
                        rb_check = rb_type2;
                        chooseType = 2;
                        break;
                    case R.id.rb_type3:
                        rb_check = rb_type3;
                        chooseType = 3;
                        break;

                }
                rb_check.setSelected(true);
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doAction();
            }
        });


    }

    private void doAction() {

        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId", NetBarConfig.getUser().userId);
        // Joining with "" turns the int into its decimal string, so 2 becomes "2".
        parameter.put("jurisdiction", "" + chooseType);
        StringRequest request = new StringRequest(1,
                Url.updateShowJurisdiction.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // A code other than "0", an empty body or a null parse leaves the screen open
                    // with no message.
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        Intent intent= new Intent();
                        intent.putExtra("type",chooseType);
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                Toast.makeText(ShowJurisdictionActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }



    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_change_stauts;
    }

}
