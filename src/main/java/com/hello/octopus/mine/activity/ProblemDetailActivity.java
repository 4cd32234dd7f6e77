/*
 * Shows one frequently asked question: initData takes the ProblemBean passed under INTENT_KEY and
 * puts its title into one TextView as plain text and its content into another, rendered from HTML.
 * If there is no Intent, the screen closes.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.hello.octopus.R;
import com.hello.octopus.mine.bean.ProblemBean;

public class ProblemDetailActivity extends BaseActivity
{

	/**
	 * Callers must put a Serializable ProblemBean under this key.
	 */
	public static final String INTENT_KEY = "problem";
	private TextView tv_title;
	private TextView tv_content;

	@Override
	protected void initTitleView()
	{
		super.initTitleView();
		commonTitleView.setTitle("常见问题");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean isShowTitleView()
	{
		return true;
	}

	@Override
	protected void findViews()
	{
		tv_title = (TextView) findViewById(R.id.tv_problem_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void initData()
	{
		Intent intent = getIntent();
		if (intent == null)
		{
			finish();
			return;
		}
		ProblemBean bean = (ProblemBean) intent.getSerializableExtra(INTENT_KEY);
		
		tv_title.setText(bean.getTitle());
		// Html.fromHtml turns the stored markup into styled text, so tags in the content are not
		// shown literally.
		tv_content.setText(Html.fromHtml(bean.getContent()));

	}

	@Override
	protected int setLayoutRes()
	{
		return R.layout.activity_problem_detail;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
