/*
 * Shows a page loaded from Url.userAgreement inside this activity. findViews attaches the WebView
 * client, and initData then loads the address.
 */
package com.hello.octopus.user;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dream.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.constants.Url;

/**
 * The user agreement (route "useragreement"): the server's agreement page in a WebView.
 */
@Router("useragreement")
public class UserAgreementActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("用户协议");
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        webView.loadUrl(Url.userAgreement.getUrl());
    }
}
