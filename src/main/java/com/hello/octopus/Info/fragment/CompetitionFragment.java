/*
 * Shows a competition detail page in a WebView. getInstance stores the page type, and findViews
 * builds a signed address from GamingCompetitionActivity.gmId and that type. It loads the page
 * with caching off and keeps later link clicks inside the same WebView. isDev only switches the
 * host.
 */
package com.hello.octopus.Info.fragment;

import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dream.base.BaseFragment;
import com.dream.base.common.Md5Util;
import com.hello.octopus.Info.activity.GamingCompetitionActivity;
import com.hello.octopus.R;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

public class CompetitionFragment extends BaseFragment {
    WebView webView;
    /**
     * Filled by getUrl. If the id is empty, it stays empty and that empty string is still passed
     * to loadUrl.
     */
    String url = "";
    String type = "";

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_competition_info;
    }

    @Override
    protected void findViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_game_info);
        webView.getSettings().setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE, every visit fetches the page from the network instead of reusing a
        // stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Must come before loadUrl, because getUrl writes the url field that loadUrl then reads.
        getUrl(GamingCompetitionActivity.gmId, type);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    protected void initViews() {

    }

    public static CompetitionFragment getInstance(String type) {
        CompetitionFragment competitionFragment = new CompetitionFragment();
        competitionFragment.settype(type);
        return competitionFragment;
    }

    public void settype(String type) {
        this.type = type;
    }

    // /ggame/matchDetail?gmId=...&type=...&sign=md5("gmId=" + gmId + "&type=" + type + secret)
    private void getUrl(String gId, String type) {
        if (!StringUtils.isEmpty(gId)) {
            if (AppConstants.isDev) {
                // For id 3 and type 1, the hashed text is gmId=3&type=1 followed by the fixed
                // suffix, and its lower-case MD5 hex becomes the sign value.
                url = AppConstants.HOST_NAME_QA + "/ggame/matchDetail?gmId=" + gId + "&type=" + type + "&sign=" + Md5Util.encodeLowerCase("gmId=" + gId + "&type=" + type + "SIGN_SECRET_PLACEHOLDER");
                Log.e("222222222222", "getUrl: " + url);
            } else {
                url = AppConstants.HOST_NAME + "/ggame/matchDetail?gmId=" + gId + "&type=" + type + "&sign=" + Md5Util.encodeLowerCase("gmId=" + gId + "&type=" + type + "SIGN_SECRET_PLACEHOLDER");
                Log.e("222222222222", "getUrl: " + url);
            }
        } else {
            // Only a toast is shown here; url keeps its previous value.
            ToastHelper.shortShow(getContext(), "Id为空");
        }

    }
}
