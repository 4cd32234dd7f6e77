/*
 * Loads a rules page into a WebView. When the intent_from extra equals FROM_USER, it shows the
 * fish rule page with an agree button that opens the apply-player screen. Any other value, or no
 * extra, shows the accompany guide without the button. initData replaces the title set in
 * initTitleView with the one for the chosen page.
 */
package com.hello.octopus.order.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dream.base.BaseActivity;
import com.dream.base.common.StringUtil;
import com.hello.octopus.R;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RulePlayerWebActivity extends BaseActivity {

	public static final String INTENT_FROM = "intent_from";
	public static String FROM_USER = "2";
	private WebView mWebView;
	private Button mBtnAgree;
	private String fromUser;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(instance);
		BaiduStatService.onResume(instance, "RulePlayerWebActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(instance);
		BaiduStatService.onPause(instance, "RulePlayerWebActivity");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		commonTitleView.setTitle("鱼神规则");
	}

	@Override
	protected void findViews() {
		mWebView = (WebView) findViewById(R.id.web_rule);
		mBtnAgree = (Button) findViewById(R.id.tv_agree);
	}

	@Override
	protected boolean isShowTitleView() {
		return true;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			fromUser = intent.getStringExtra("intent_from");
		}
		String url = "";
		if (!StringUtils.isEmpty(fromUser) && fromUser.equals(FROM_USER)) {
			mBtnAgree.setVisibility(View.VISIBLE);
			mBtnAgree.setOnClickListener(this);
			commonTitleView.setTitle("鱼神规则");
			url = Url.fishRule.getUrl();
		} else {
			mBtnAgree.setVisibility(View.GONE);
			commonTitleView.setTitle("陪玩规则");
			url = Url.accompanyUseGuide.getUrl();
		}
		// The sign is computed from a fixed gId of 1 and appended after "&". This expects the base
		// URL to carry a query string already, so "?a=b" becomes "?a=b&sign=" followed by the
		// sign.
		HashMap<String, String> hashmp = new HashMap<String, String>();
		hashmp.put("gId", "1");
		String sign = StringUtil.parseToSign(hashmp);
		url = url.concat("&sign=").concat(sign);
		LogUtils.d("RulePlayerWebActivity.url=" + url);
		mWebView.loadUrl(url);
	}

	/**
	 * Only the agree button registers this listener, so any click opens the apply-player screen.
	 */
	@Override
	public void onClick(View v) {
		ActivityRouter.startApplyPlayerActivity(instance);
	}

	@Override
	protected int setLayoutRes() {
		return R.layout.activity_rule_player_web;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An analytics event is logged each time this screen is destroyed.
		MobclickAgent.onEvent(instance, "ACCOMPANYORDER_BACK_TOUCH");
	}
}
