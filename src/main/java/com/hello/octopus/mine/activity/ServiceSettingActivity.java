/*
 * Shows four service-setting rows. Each row opens its own screen through ActivityRouter when
 * NotifyCenter.isLogin is true, and opens the login screen otherwise. The screen loads no data;
 * its only other work is reporting resume and pause to the two analytics agents.
 */
package com.hello.octopus.mine.activity;

import android.view.View;

import com.dream.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.utils.BaiduStatService;
import com.umeng.analytics.MobclickAgent;

@Router("service_setting")
public class ServiceSettingActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "ServiceSettingActivity";


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_service_setting;
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("\u670d\u52a1\u8bbe\u7f6e");
    }

    @Override
    protected void findViews() {
        // All four rows share the onClick below, which tells them apart by view id.
        findViewById(R.id.rl_service_category).setOnClickListener(this);
        findViewById(R.id.rl_information_manage).setOnClickListener(this);
        findViewById(R.id.rl_setting_label).setOnClickListener(this);
        findViewById(R.id.rl_setting_sign).setOnClickListener(this);

	}

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported under this screen's name to both agents, in matching
        // pairs.
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "ServiceSettingActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "ServiceSettingActivity");
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
		// The login flag is read again on each click, so a login made elsewhere counts as soon as
		// the user comes back to this screen.
		switch (v.getId()) {
            case R.id.rl_service_category:
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startServiceCategoryActivity(this);
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
                break;
            case R.id.rl_information_manage:
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startInfoManageActivity(this);
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
                break;
            case R.id.rl_setting_label:
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startLabelSettingActivity(this);
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
                break;
            case R.id.rl_setting_sign:
                if (NotifyCenter.isLogin) {
                    ActivityRouter.startSignSettingActivity(this);
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
                break;

            default:
                break;
        }
	}
}
