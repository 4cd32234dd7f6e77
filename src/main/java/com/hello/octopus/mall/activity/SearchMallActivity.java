/*
 * Runs a mall search screen where a typed keyword or a tapped history tag posts a search request
 * and fills a list with PlayerBean results parsed from the response. Past keywords are kept as one
 * comma-joined string in NetBarConfig under SHARE_HISTORY and redrawn as tag views in the flow
 * layout. The adapter reads netBeanArrayList, which is cleared and refilled in place. searchSeq
 * lets only the newest request's response touch that list. Clearing the input brings the history
 * back and empties the results.
 */
package com.hello.octopus.mall.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.adapter.SearchMallAdapter;
import com.hello.octopus.mall.bean.PlayerBean;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.ClearEditText;
import com.hello.octopus.view.FlowLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Registered with the activity router under the name search_mall.
 */
@Router("search_mall")
public class SearchMallActivity extends AppCompatActivity {
    SearchMallActivity activity;
    ClearEditText clearEditText;
    private LayoutInflater mInflater;
    private FlowLayout mFlowLayout;
    private static final String SHARE_HISTORY = "share_history_mall";
    protected InputMethodManager inputMethodManager;
    private ListView list_search;
    private TextView tv_order_empty;
    /**
     * Backs the adapter; the code clears and refills this same list and calls notifyDataSetChanged
     * after each change.
     */
    private ArrayList<PlayerBean> netBeanArrayList = new ArrayList<>();
    private SearchMallAdapter adapter;
    TextView tv_cancle;
    String url="";
    /**
     * Raised once per search call; a response whose captured number no longer matches is dropped.
     * Example: searching "a" gives 1, then "ab" gives 2, so a late reply for "a" sees 1 != 2 and
     * is ignored.
     */
    private int searchSeq;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mall);
        activity = SearchMallActivity.this;
        initSystemBar(activity, R.color.app_status_color);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mInflater = LayoutInflater.from(this);
        mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);

        tv_cancle = (TextView) findViewById(R.id.nav_tv_search_cancel);
        clearEditText = (ClearEditText) findViewById(R.id.nav_et_search);
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // A hardware Enter sends a down and an up event; leaving early on anything
                        // but the down keeps one key press to one search and one save.
                        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                            return false;
                        }
                        String s = v.getText().toString();
                        mFlowLayout.setVisibility(View.GONE);
                        search(s);
                        saveHistory(s);
                // Every editor action except a key-up starts a search and saves the text; returning
                // false leaves the default handling of the action in place.
                return false;
            }
        });


        // This listener reads list_search and adapter, which are assigned further down in
        // onCreate; that works because it runs only on a later click.
        clearEditText.setClearTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistory();
                // Removing the empty view stops the "no result" text from showing over the
                // now-empty list.
                list_search.setEmptyView(null);
                netBeanArrayList.clear();
                adapter.notifyDataSetChanged();
            }
        });
        //点击取消按钮，退出搜索页面
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                MobclickAgent.onEvent(activity, "HOME——CANCELSEARCH");
            }
        });
        //设置列表视图
        list_search = (ListView) findViewById(R.id.list_search);
        tv_order_empty = (TextView) findViewById(R.id.tv_order_empty);
        adapter = new SearchMallAdapter(activity, netBeanArrayList);
        list_search.setAdapter(adapter);

        //---加载存储过的记录，展示在标签中---
        showHistory();

    }


    /**
     * 储存搜索历史记录
     *
     * @param s 搜索关键字
     */
    private void saveHistory(String s) {
        // Stored form is the keywords joined by commas in the order first saved, for example
        // "shoes,bag".
        String longhistory = NetBarConfig.getString(SHARE_HISTORY);
        // With no stored history the checks below are not reached, so the keyword becomes the
        // first entry as it is.
        if (StringUtils.isEmpty(longhistory)) {
            longhistory = "";
        } else {//关键字已存储
            // An empty keyword, or one already stored as a whole entry, is skipped.
            if (s.isEmpty() || Arrays.asList(longhistory.split(",")).contains(s)) {
                return;
            }
            // Example: stored "shoes" and keyword "bag" give "shoes,bag"; keyword "shoes" returns
            // above and writes nothing.
            longhistory += ",";//用逗号拼接关键字
        }
        longhistory += s;
        NetBarConfig.putString(SHARE_HISTORY, longhistory);
    }

    /**
     * 加载储存点记录
     */
    private void showHistory() {
        String longhistory = NetBarConfig.getString(SHARE_HISTORY);
        if (StringUtils.isEmpty(longhistory)) {
            return;
        }
        // Split pieces can be empty strings, as with "a,,b"; the loop below skips those, so no
        // blank tag is added.
        String[] tmpHistory = longhistory.split(",");
        if (longhistory.length() >= 1) {
            mFlowLayout.setVisibility(View.VISIBLE);
            // Old tags are removed first so redrawing after a clear does not add every keyword a
            // second time.
            mFlowLayout.removeAllViews();
        }
        for (String value : tmpHistory) {
            if(!StringUtils.isEmpty(value)){
                TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv_mall,
                        mFlowLayout, false);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFlowLayout.setVisibility(View.GONE);
                        // The keyword is read back from the tag set below, so one listener shape
                        // serves every label; tapping a tag searches without saving, since the
                        // keyword came from history.
                        String p = v.getTag().toString();
                        clearEditText.setText(p);
                        search(p);
                    }
                });
                tv.setText(value);
                tv.setTag(value);
                mFlowLayout.addView(tv);
            }
        }
    }

    private void initSystemBar(Activity activity, int colorResId) {
        // FLAG_TRANSLUCENT_STATUS only exists from API 19, so older devices skip it and just get
        // the tint view.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(colorResId);
    }

    @TargetApi(19)
    private void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            // Only this flag bit is changed; the other window flags are kept by the OR and AND-NOT
            // masks.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }


    /**
     * 搜索
     *
     * @param p 关键字
     */
    public void search(String p) {
        LogUtils.d("search-->p:" + p);
        HashMap<String, String> map = new HashMap<String, String>();
        // Only the first page is ever requested; nothing here asks for more pages.
        map.put("page", "0");
        map.put("searchAll", p);
        final int seq = ++searchSeq;
        // Old results are cleared right away so the list is empty while the new request is
        // pending.
        netBeanArrayList.clear();
        adapter.notifyDataSetChanged();
        StringRequest searchRequest = new StringRequest(1, Url.searchAll.getUrl(),
                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        // Stale replies must return before touching the list, or an older search
                        // could overwrite newer results.
                        if (seq != searchSeq) {
                            return;
                        }
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }
                        ResponseResult base = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                        // Only code "0" is read as success; any other code just logs the server
                        // message and leaves the list empty.
                        if (base.getCode().equals("0")) {
                            try {
                                List<PlayerBean> tmpGoodsList = JSONUtils.jsonArrayToListBean(PlayerBean.class,
                                        base.getResult().getJSONArray("sts"));
                                if (tmpGoodsList.size() <= 0) {//没有找到相关记录
                                    // The empty view is set only here, so "no result" shows just
                                    // after a search that came back with zero items.
                                    list_search.setEmptyView(tv_order_empty);
                                    netBeanArrayList.clear();
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                                netBeanArrayList.clear();
                                netBeanArrayList.addAll(tmpGoodsList);
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                LogUtils.e("onResponse: " + e.getLocalizedMessage());
                            }
                        } else {
                            LogUtils.e("onResponse : " + base.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        // A failed request only logs; the list stays as cleared when the search
                        // began.
                        LogUtils.e("onFailure: " + error.getLocalizedMessage());
                    }
                });
        searchRequest.setPostParameters(map);
        searchRequest.execute();
    }




    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics calls in onResume and onPause must stay paired so its page sessions
        // open and close.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // 隐藏软键盘
        hideSoftKeyboard();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        // The keyboard is hidden only if the window's input mode is not already the hidden state
        // and some view holds focus, which supplies the window token; HIDE_NOT_ALWAYS leaves a
        // keyboard the user forced open.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
