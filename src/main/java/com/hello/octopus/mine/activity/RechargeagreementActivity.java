/*
 * Shows a page from the app's own host in a WebView with JavaScript enabled. The title and a
 * relative url come from the Intent. getUrl prefixes the url with the QA or production host
 * according to AppConstants.isDev, and the resulting address is loaded.
 */
package com.hello.octopus.mine.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dream.base.BaseActivity;
import com.hello.octopus.R;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

public class RechargeagreementActivity extends BaseActivity {
    private WebView webView;
    String title="";
    String Url="";
    String clickurl="";
    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
         title = getIntent().getStringExtra("title");
         Url = getIntent().getStringExtra("url");
        commonTitleView.setTitle(title);
        // getUrl must run before loadUrl because it fills clickurl; an empty url only shows a
        // toast and leaves clickurl at its initial value.
        getUrl(Url);
        webView.loadUrl(clickurl);
        //设置Web视图
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_user_agreement;
    }
    private void getUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            if (AppConstants.isDev) {
                clickurl = AppConstants.HOST_NAME_QA + url;
            } else {
                clickurl = AppConstants.HOST_NAME + url;
            }
        } else {
            ToastHelper.shortShow(instance, "url为空");
        }
    }
}
