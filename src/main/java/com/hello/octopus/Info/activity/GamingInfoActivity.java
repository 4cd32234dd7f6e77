/*
 * Shows a game-info article in a WebView, with a paged comment list under it and buttons to post a
 * comment and to share. The article comes from a signed detail URL built from the id passed in the
 * intent. findViews wires everything up: it builds and loads that URL, and when the page finishes
 * it asks the page for its height through the "App" bridge (resize) to size the WebView. It also
 * hooks image clicks to a photo preview and, after 500 ms, loads comment page 0. The field page is
 * shared by the pull-to-refresh listener, that delayed load and getComments, which rolls it back
 * when a later page is empty or fails.
 */
package com.hello.octopus.Info.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseActivity;
import com.dream.base.common.Md5Util;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.Info.adapter.GgCommentAdapter;
import com.hello.octopus.Info.bean.GgCommentResult;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.activity.MyFriendActivity;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyListView;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;
import com.hello.octopus.view.scrollview_pull.PullToRefreshLayout;
import com.hello.octopus.view.scrollview_pull.PullableScrollView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Registers this screen with the router library under the key "gameinfo".
 */
@Router(value = "gameinfo")
public class GamingInfoActivity extends BaseActivity {
    /**
     * Intent extra keys read in getExtraData; callers must put the id, title and cover image URL
     * under these keys.
     */
    public static String INFO_ID = "info_Id";
    public static String INFO_TITLE = "info_title";
    public static String INFO_COVER = "info_cover";
    /**
     * Set to this in findViews and used as the Context for the empty-id toasts in getUrl and
     * getShareUrl, so those methods must not run before findViews.
     */
    GamingInfoActivity activity;
    WebView webView;
    TextView tv_comment, tv_comment_count, tv_share;
    String gId = "";
    String gtitle = "";
    String gcover = "";
    /**
     * Holds the signed article URL built by getUrl; it stays empty when gId is empty, because
     * getUrl then only shows a toast.
     */
    String url = "";
    /**
     * Last comment count string received in getComments; makeComment parses it to bump the shown
     * count after a successful post.
     */
    String comment_count;
    GgCommentAdapter adapter;
    /**
     * Zero-based comment page sent with each request: reset to 0 by refresh and page load, raised
     * by load-more, and lowered again by getComments when a later page is empty or fails.
     */
    int page = 0;
    //友盟分享部分
    UMWeb umWeb;
    /**
     * Set by the share dialog handlers just before share_Third, which picks its branch from this
     * value.
     */
    private SHARE_MEDIA share_MEDIA;
    /**
     * The same list object the adapter displays; it is changed in place (clear, addAll, add at 0)
     * and followed by notifyDataSetChanged, so it must not be replaced with a new list.
     */
    List<GgCommentResult.ResultBean.GCommentsBean> list_comments;
    /**
     * Filled by getShareUrl; if gId is empty it keeps its previous value, which is empty on first
     * use.
     */
    String shareUrl = "";
    private MyListView list_comment;
    private PullToRefreshLayout my_pull_frame;
    LinearLayout viewloader_load;
    LinearLayout ll_top;
    private TextView tv_comment_empty;
    /**
     * Created on the activity's thread when the object is built and used only to delay the first
     * comment load.
     */
    private Handler handler = new Handler();
    PullableScrollView scrollView;

    @Override
    protected boolean isShowTitleView() {
        // Keeps the title bar; initTitleView then blanks its text.
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("");
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        // Missing extras come back as null; later code checks gId with StringUtils.isEmpty before
        // building URLs or posting.
        gId = getIntent().getStringExtra(INFO_ID);
        gtitle = getIntent().getStringExtra(INFO_TITLE);
        gcover = getIntent().getStringExtra(INFO_COVER);
    }

    /**
     * Records that the WebView was paused, so onResume resumes it only after a matching pause; the
     * first onResume after creation leaves it alone.
     */
    boolean isOnPause = false;
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        try {
            if (webView != null) {
                // WebView.onPause is called by reflection; if that throws, the exception is
                // printed and isOnPause stays false, so the next onResume skips the resume call
                // too.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        try {
            if (isOnPause) {
                if (webView != null) {
                    webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
                }
                // Cleared even when webView is null, so a later pause starts a fresh pair.
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void findViews() {

        // Set first because the toasts in getUrl, called further down, use it as their Context.
        activity = this;
        viewloader_load = (LinearLayout) findViewById(R.id.viewloaderload);
        // The loading view stays visible until the first successful comments response hides it in
        // getComments.
        viewloader_load.setVisibility(View.VISIBLE);
        my_pull_frame = (PullToRefreshLayout) findViewById(R.id.my_pull_frame);
        my_pull_frame.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down restarts at page 0; pull-up asks for the next page, which getComments
                // undoes if it comes back empty or fails.
                page = 0;
                getComments();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page number is advanced before the request; getComments lowers it again if
                // this page comes back empty or the request fails.
                page++;
                getComments();
            }
        });
        scrollView = (PullableScrollView) findViewById(R.id.scrollView);
        list_comment = (MyListView) findViewById(R.id.list_comment);
        list_comments = new ArrayList<>();
        // The adapter is built over list_comments itself, so changes to that list show up after
        // notifyDataSetChanged.
        adapter = new GgCommentAdapter((BaseActivity) instance, list_comments);
        list_comment.setAdapter(adapter);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);

        tv_comment_empty = (TextView) findViewById(R.id.tv_comment_empty);
        webView = (WebView) findViewById(R.id.web_info_detail);
        WebSettings settings = webView.getSettings();
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setBuiltInZoomControls(false); //隐藏缩放按钮
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false); //隐藏缩放按钮

        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(true);
        //解决webview缓存问题
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        webView.clearCache(true);
        webView.clearHistory();
        // setMixedContentMode exists only from API 21, hence the version check; 0 is the value of
        // WebSettings.MIXED_CONTENT_ALWAYS_ALLOW.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(0);
        }

        settings.setLoadWithOverviewMode(true);
        // JavaScript is needed for the injected resize call, the image click script and the two
        // Java bridges added below.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptEnabled(true);
        // Together with clearCache above, this makes every open of the screen fetch the article
        // from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // url is reset and then filled by getUrl; getUrl has to run before loadUrl, or the
        // previous value would be loaded.
        url = "";
        getUrl(gId);
        Log.e("23232323232323", "findViews: " + url);
        Log.e("66666666666666666", "breforeFinished: " + webView.getMeasuredHeight());
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link the user follows inside this WebView instead of
                // handing it to another app.
                return false;
            }

            @SuppressLint("JavascriptInterface")
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs script in the page that passes the body height, in CSS pixels, to resize on
                // the "App" bridge. For example, a body 1200 high at density 3 gives a WebView
                // 3600 pixels high.
                webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");

                super.onPageFinished(view, url);
                // Runs after the page has finished so the img elements exist when the click
                // handlers are attached.
                setWebImageClick(view);
                // Each finished page load, including links followed inside the WebView, restarts
                // the comment list from page 0 after 500 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        getComments();
                    }
                }, 500);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView refuse to load a page whose certificate fails,
                // rather than continuing.
                handler.cancel();
            }

        });
        // Bridge named "jsCallJavaObj" that the injected image handlers call with the clicked
        // image's src. The string is split on ";", so "a.jpg" becomes the one-item list ["a.jpg"],
        // and the preview opens with currentImageIndex 1.
        webView.addJavascriptInterface(new JsCallJavaObj() {
            @Override
            @JavascriptInterface
            public void showBigImg(String url) {
                Intent intent = new Intent(instance, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 1);
                ArrayList<String> list = StringUtils.getList(url, ";");
                intent.putStringArrayListExtra("fileList", list);
                startActivity(intent);
            }
        }, "jsCallJavaObj");
        //自适应高度
        webView.addJavascriptInterface(this, "App");
        // The post button and the count label are wired below; the count label only scrolls, while
        // posting needs a login.
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        tv_comment_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(instance, "GAMEDETAIL_VIEWCOMMENT");
                // Scrolls down by the WebView's current height, which resize has set to the page
                // height, so the view lands just past the article.
                scrollView.smoothScrollTo(0, webView.getHeight());
            }
        });
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(instance, "GAMEDETAIL_TOUCHUSHARE");
                // Sharing needs a login; without one, the login screen opens instead of the
                // dialog.
                if (NotifyCenter.isLogin) {
                    // shareDialog2 takes three listeners, in this order: send to a friend in the
                    // app, share to WEIXIN, and share to WEIXIN_CIRCLE.
                    DialogHelper.shareDialog2(instance, new DialogListener() {
                                @Override
                                public void handleMessage() {
                                    MobclickAgent.onEvent(instance, "GAMEDETAIL_SHAREFRIEND");
                                    // Builds shareUrl before it is read below; with an empty gId
                                    // this shows a toast and the friend screen gets the previous
                                    // shareUrl or an empty one.
                                    getShareUrl(gId);
                                    Intent intent = new Intent(instance, MyFriendActivity.class);
                                    String content = "";
                                    String Url = "";
                                    if (!StringUtils.isEmpty(gtitle)) {
                                        content = gtitle;
                                    }
                                    if (!StringUtils.isEmpty(shareUrl)) {
                                        Url = shareUrl;
                                    }
                                    // Title, link, cover, the type "1" and the id are handed to
                                    // MyFriendActivity as extras, each empty-checked except cover
                                    // and gId.
                                    intent.putExtra("content", content);
                                    intent.putExtra("url", Url);
                                    intent.putExtra("cover", gcover);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("gId", gId);
                                    startActivity(intent);
                                }
                            },
                            new DialogListener() {
                                @Override
                                public void handleMessage() {
                                    MobclickAgent.onEvent(instance, "GAMEDETAIL_SHAREWEIXIN");
                                    // The platform must be stored before share_Third, which
                                    // chooses its content from share_MEDIA.
                                    share_MEDIA = SHARE_MEDIA.WEIXIN;
                                    String content = "";
                                    if (!StringUtils.isEmpty(gtitle)) {
                                        content = gtitle;
                                    }
                                    share_Third(content);
                                }
                            }, new DialogListener() {
                                @Override
                                public void handleMessage() {
                                    MobclickAgent.onEvent(instance, "GAMEDETAIL_SHAREPENGYOUQUAN");
                                    share_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE;
                                    String content = "";
                                    if (!StringUtils.isEmpty(gtitle)) {
                                        content = gtitle;
                                    }
                                    share_Third(content);
                                }
                            }
                    );
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }

            }
        });

        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(instance, "GAMEDETAIL_POSTCOMMENT");
                if (NotifyCenter.isLogin) {
                    // The dialog's text is not passed to the listener; it is read back from
                    // NetBarConfig under "comments".
                    DialogHelper.showComments((BaseActivity) instance, false, "",
                            new DialogListener() {
                                @Override
                                public void handleMessage() {
                                    String comments = NetBarConfig.getString("comments", "");
                                    if (StringUtils.isEmpty(comments)) {
                                        ToastHelper.shortShow(instance, "留言不能为空");
                                    } else {
                                        // The stored text is cleared before posting, so the next
                                        // dialog does not find and resend the same comment.
                                        NetBarConfig.putString("comments", "");
                                        makeComment(comments);
                                    }
                                }

                            });

                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
            }
        });
    }

    /**
     * Refreshes shareUrl, then builds a ShareAction for share_MEDIA whose callback only shows
     * finished, error or cancelled toasts. The dialogs shown here set only WEIXIN, which falls to
     * the last branch, and WEIXIN_CIRCLE.
     */
    private void share_Third(String share_content) {
        getShareUrl(gId);
        ShareAction share = new ShareAction(instance);
        share.setPlatform(share_MEDIA);
        share.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(instance, "分享完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA arg0, Throwable arg1) {
                Toast.makeText(instance, "分享错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
                Toast.makeText(instance, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
        // Read after getShareUrl above, so the link matches the current gId.
        String click_url = shareUrl;
        if (share_MEDIA == SHARE_MEDIA.SINA) {
            share.withText("资讯详情" + "\u00a0· " + share_content + shareUrl);
            share.withMedia(new UMImage(instance, gcover));
            share.share();
            umWeb = new UMWeb(click_url);
            umWeb.setTitle("资讯详情\u00a0· " + share_content);
            UMImage image = new UMImage(instance, gcover);
            umWeb.setThumb(image);
            umWeb.setDescription("友娱--您的订座小帮手");
        } else if (share_MEDIA == SHARE_MEDIA.WEIXIN_CIRCLE) {
            umWeb = new UMWeb(click_url);
            umWeb.setTitle("资讯详情\u00a0· " + share_content);
            UMImage image = new UMImage(instance, gcover);
            umWeb.setThumb(image);
            umWeb.setDescription("友娱--您的订座小帮手");
        } else if (share_MEDIA == SHARE_MEDIA.QZONE) {
            share.withText("友娱--您的订座小帮手");
            share.withMedia(new UMImage(instance, gcover));
            share.share();
            umWeb = new UMWeb(click_url);
            umWeb.setTitle("资讯详情\u00a0· " + share_content);
            UMImage image = new UMImage(instance, gcover);
            umWeb.setThumb(image);
            umWeb.setDescription("友娱--您的订座小帮手");
        } else {
            // In this branch the tagline text and cover image are added before the web card that
            // is attached below.
            share.withText("友娱--您的订座小帮手");
            share.withMedia(new UMImage(instance, gcover));
            umWeb = new UMWeb(click_url);
            umWeb.setTitle("资讯详情\u00a0· " + share_content);
            UMImage image = new UMImage(instance, gcover);
            umWeb.setThumb(image);
            umWeb.setDescription("友娱--您的订座小帮手");
        }
        // The web card built in whichever branch ran is attached last, and then the share is
        // started.
        share.withMedia(umWeb);
        share.share();
    }

    /**
     * For example, gId "42" gives the host, then "/ggame/share?gId=42&sign=", then the lowercase
     * MD5 of "gId=42" followed by the fixed suffix string.
     */
    private void getShareUrl(String gId) {
        if (!StringUtils.isEmpty(gId)) {
            // AppConstants.isDev selects the QA host; the path and the signature are the same for
            // both hosts.
            if (AppConstants.isDev) {
                shareUrl = AppConstants.HOST_NAME_QA + "/ggame/share?gId=" + gId + "&sign=" + Md5Util.encodeLowerCase("gId=" + gId + "YOUR_SIGN_SALT");

            } else {
                shareUrl = AppConstants.HOST_NAME + "/ggame/share?gId=" + gId + "&sign=" + Md5Util.encodeLowerCase("gId=" + gId + "YOUR_SIGN_SALT");
            }
        } else {
            ToastHelper.shortShow(activity, "Id为空");
        }
    }

    /**
     * Posts the comment with the user id, gId and text. On code "0" it bumps the shown count and
     * puts the returned comment at the top of the list without reloading.
     */
    private void makeComment(String comments) {
        if (!StringUtils.isEmpty(gId)) {
            HashMap<String, String> parameters = new HashMap<>();
            // Reached only after the login check in the post button, so getUser is expected to
            // hold the signed-in user.
            parameters.put("userId", NetBarConfig.getUser().getId());
            parameters.put("gId", "" + gId);
            parameters.put("content", comments);
            StringRequest request = new StringRequest(
                    1,
                    Url.gameinfocomment.getUrl(),
                    new StringRequesetListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!StringUtils.isEmpty(response)) {
                                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                                // Code "0" means success; any other code shows the server's msg,
                                // and an empty response is ignored.
                                if (responseResult != null && responseResult.getCode().equals("0")) {
                                    ToastHelper.shortShow(instance, "发布成功");

                                    // Bumps the shown count locally instead of reloading.
                                    // comment_count holds the last count from getComments; before
                                    // the comments have loaded it is empty and counts as 0.
                                    int tempP = StringUtils.isEmpty(comment_count) ? 0 : Integer.parseInt(comment_count);
                                    tempP++;
                                    tv_comment_count.setText("" + tempP);
                                    try {
                                        // The new comment comes from the "gComment" object in
                                        // result. A JSONException here is caught after the count
                                        // has already been bumped, so the count and the list can
                                        // then differ by one.
                                        GgCommentResult.ResultBean.GCommentsBean commentsBean = JSONUtils.jsonObjectToBean(GgCommentResult.ResultBean.GCommentsBean.class, responseResult.getResult().getJSONObject("gComment"));
                                        if (commentsBean != null) {
                                            list_comments.add(0, commentsBean);
                                            adapter.notifyDataSetChanged();
                                            tv_comment_empty.setVisibility(View.GONE);
                                            // Jumps to the first row, where the new comment was
                                            // inserted.
                                            list_comment.setSelection(0);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else if (responseResult != null) {
                                    ToastHelper.shortShow(instance, responseResult.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpError e) {

                        }
                    }
            );
            request.setPostParameters(parameters);
            request.execute();

        } else {
            // An empty gId means there is nothing to post to, so only this toast shows.
            ToastHelper.shortShow(instance, "该动态已被删除");
        }
    }

    /**
     * Same signing scheme as getShareUrl but with the detail path. For example, gId "42" gives
     * "/ggame/detail?gId=42&sign=" plus the lowercase MD5 of "gId=42" and the suffix.
     */
    private void getUrl(String gId) {
        if (!StringUtils.isEmpty(gId)) {
            if (AppConstants.isDev) {
                url = AppConstants.HOST_NAME_QA + "/ggame/detail?gId=" + gId + "&sign=" + Md5Util.encodeLowerCase("gId=" + gId + "YOUR_SIGN_SALT");

            } else {
                url = AppConstants.HOST_NAME + "/ggame/detail?gId=" + gId + "&sign=" + Md5Util.encodeLowerCase("gId=" + gId + "YOUR_SIGN_SALT");
            }
        } else {
            ToastHelper.shortShow(activity, "Id为空");
        }
    }

    /**
     * Requests the current page of comments for gId and either replaces the list (page 0) or
     * appends to it (later pages), updating the count label and the empty label.
     */
    private void getComments() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("page", "" + page);
        parameters.put("gId", "" + gId);
        StringRequest request = new StringRequest(
                1,
                Url.gameinfogetcomments.getUrl(),
                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            // The pull layout is finished with 0 on any non-empty response, even
                            // one with an error code, and with 1 on failure.
                            my_pull_frame.refreshFinish(0);
                            // Parsed straight with fastjson into GgCommentResult, whose result
                            // holds the count string and this page's comments.
                            GgCommentResult result = JSONObject.parseObject(response, GgCommentResult.class);
                            if (result != null && result.getCode().equals("0")) {
                                viewloader_load.setVisibility(View.GONE);
                                // Kept so makeComment can add one to it after a successful post.
                                comment_count = result.getResult().getCommentCount();
                                tv_comment_count.setText(comment_count);
                                List<GgCommentResult.ResultBean.GCommentsBean> comments = result.getResult().getGComments();
                                // Page 0 replaces the whole list and toggles the empty label by
                                // whether this first page has any comments.
                                if (page == 0) {
                                    if (comments.size() == 0) {
                                        tv_comment_empty.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_comment_empty.setVisibility(View.GONE);
                                    }
                                    list_comments.clear();
                                } else {
                                    // An empty later page shows the no-more toast and moves page
                                    // back, so the next pull-up asks for the same page again; for
                                    // example, an empty page 2 leaves page at 1.
                                    if (comments.size() == 0) {
                                        ToastHelper.shortShow(instance, "没有更多了");
                                        page--;
                                    }
                                }
                                // On page 0 this fills the cleared list; on later pages it
                                // appends, and for an empty page it adds nothing.
                                list_comments.addAll(comments);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError e) {
                        my_pull_frame.refreshFinish(1);
                        // Page 0 stays at 0; a failed later page is rolled back so a retry asks
                        // for the same page.
                        if (page > 0) {
                            page--;
                        }
                    }
                }
        );
        request.setPostParameters(parameters);
        request.execute();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_gaminginfo;
    }

    //---------------------注入图片点击方法----------------------
    private interface JsCallJavaObj {
        void showBigImg(String src);
    }

    /**
     * Injects a script that sets an onclick on every img already in the page, calling the
     * jsCallJavaObj bridge with that image's src. Images added to the page later get no handler.
     */
    private void setWebImageClick(WebView view) {

        // js方法体
        String js = "javascript:(function(){"
                + "var imgs=document.getElementsByTagName(\"img\");"
                + "for(var i=0;i<imgs.length;i++){"
                + "imgs[i].onclick=function(){"
                + "window.jsCallJavaObj.showBigImg(this.src);"
                + "}"
                + "}"
                + "})()";
        // Loading a javascript: URL runs the script in the current page without navigating away.
        webView.loadUrl(js);
    }
    //----------------------------------------------------------
    //---------------------注入js自适应高度----------------------


    @JavascriptInterface
    public void resize(final float height) {
        // Called from page script through the "App" bridge. Bridge methods run off the UI thread,
        // so the view change is posted with runOnUiThread.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Width is the full screen width in pixels; height is the CSS height times
                // density, for example 800 at density 2.75 giving 2200 pixels.
                webView.setLayoutParams(new LinearLayout.LayoutParams(
                        getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
                LogUtils.e("===========================" +
                        "run: " + (int) (height * getResources().getDisplayMetrics().density));
            }
        });
    }
}
