package com.hello.octopus;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dream.base.BaseActivity;
import com.hello.octopus.utils.StringUtils;

/**
 * Shows a web page (extra "url") under a title: "系统通知" for a system notice (extra "type" "1"),
 * otherwise the page's own title.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private String url;
    private String type;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void getExtraData() {
        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void findViews() {
        commonTitleView.setTitle("1".equals(type) ? "系统通知" : "详情");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!"1".equals(type) && !StringUtils.isEmpty(title)) {
                    commonTitleView.setTitle(title);
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
