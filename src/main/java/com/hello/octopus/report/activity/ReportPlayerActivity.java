/*
 * Menu of six report categories for one reported user. Each tap opens HeadPlayerActivity with that
 * category's title, its type code and the user id this screen received in its own intent, and logs
 * a matching analytics event. Only the "other" category passes isOther as true, so only that form
 * requires a written reason.
 */
package com.hello.octopus.report.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dream.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Description：举报我的陪玩师
 */
@Router("report_player")
public class ReportPlayerActivity extends BaseActivity {

    /**
     * Read from the same extra key that HeadPlayerActivity uses, and passed on unchanged for every
     * category.
     */
    private String mReportUserId;

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session start, paired with the calls in onPause.
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "ReportPlayerActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "ReportPlayerActivity");
    }


    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle(R.string.report_title);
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

        // All six category rows share the activity as their listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.tv_report_head).setOnClickListener(this);
        findViewById(R.id.tv_report_ad).setOnClickListener(this);
        findViewById(R.id.tv_report_cheater).setOnClickListener(this);
        findViewById(R.id.tv_report_porn).setOnClickListener(this);
        findViewById(R.id.tv_report_harass).setOnClickListener(this);
        findViewById(R.id.tv_report_other).setOnClickListener(this);

    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // A missing extra gives null, and that null is passed on to the report form as it is.
        mReportUserId = intent.getStringExtra(HeadPlayerActivity.INTENT_REPORTED_USER);
        LogUtils.d("go ReportPlayer  sisterID" + mReportUserId);
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_report_player;
    }


    private void startHeadReportActivity(String title, boolean isOther, String reportType) {
        // Sets exactly the four extras that HeadPlayerActivity.initData reads: title, isOther,
        // type code and reported user id.
        Intent intent = new Intent(instance, HeadPlayerActivity.class);
        intent.putExtra(HeadPlayerActivity.INTENT_TITLE, title);
        intent.putExtra(HeadPlayerActivity.INTENT_IS_OTHER, isOther);
        intent.putExtra(HeadPlayerActivity.INTENT_REPORT_TYPE, reportType);
        intent.putExtra(HeadPlayerActivity.INTENT_REPORTED_USER, mReportUserId);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            // For example, the head row opens the form with the head title string, isOther false
            // and TYPE_HEAD ("1"), then logs its own event.
            case R.id.tv_report_head:

                startHeadReportActivity(getResources().getString(R.string.report_title_head),
                        false, HeadPlayerActivity.TYPE_HEAD);
                // The event is logged after startActivity returns, so it is recorded for every tap
                // on this row.
                MobclickAgent.onEvent(instance, "REPORT_HEADFALSIFY_TOUCH");

                break;
            case R.id.tv_report_ad:

                startHeadReportActivity(getResources().getString(R.string.report_title_ad),
                        false,
                        HeadPlayerActivity.TYPE_AD);
                MobclickAgent.onEvent(instance, "REPORT_ADVERT_TOUCH");

                break;
            case R.id.tv_report_cheater:

                startHeadReportActivity(getResources().getString(R.string.report_title_cheater),
                        false, HeadPlayerActivity.TYPE_CHEATER);
                MobclickAgent.onEvent(instance, "REPORT_SWINDLE_TOUCH");

                break;
            case R.id.tv_report_porn:

                startHeadReportActivity(getResources().getString(R.string.report_title_porn),
                        false, HeadPlayerActivity.TYPE_PORN);
                MobclickAgent.onEvent(instance, "REPORT_SEXY_TOUCH");
                break;
            case R.id.tv_report_harass:

                startHeadReportActivity(getResources().getString(R.string.report_title_harass),
                        false, HeadPlayerActivity.TYPE_HARASS);
                MobclickAgent.onEvent(instance, "REPORT_UNCIVIL_TOUCH");

                break;
            case R.id.tv_report_other:

                // The only category that passes true, which makes the reason field mandatory and
                // changes its hint in the form.
                startHeadReportActivity(getResources().getString(R.string.report_title_other),
                        true, HeadPlayerActivity.TYPE_OTHER);
                MobclickAgent.onEvent(instance, "REPORT_OTHER_TOUCH");
                break;
            // Clicks from any other view do nothing.
            default:
                break;
        }
    }


}
