/*
 * Searches places by a typed keyword or by a hot label and lists the results. onCreate wires the
 * views and requests the hot labels; each label that comes back becomes a tappable view in the
 * flow layout. The keyboard action and a label tap both go through getData, each with its own
 * parameter name and endpoint. getData posts that value with the main screen's location and the
 * user id, refills netBeanArrayList, which the adapter shares, and refreshes the list. Tapping a
 * result opens the detail screen with that entry's id and name.
 */
package com.hello.octopus.order.activity;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.order.adapter.NetBarAdapter;
import com.hello.octopus.order.bean.Hls;
import com.hello.octopus.order.bean.NetBean;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.ClearEditText;
import com.hello.octopus.view.FlowLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@Router("search")
public class SearchActivity extends AppCompatActivity {

    SearchActivity activity;
    protected InputMethodManager inputMethodManager;
    ClearEditText clearEditText;
    TextView tv_cancle;
    private FlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    private ListView list_search;
    private NetBarAdapter adapter;
    private ArrayList<NetBean> netBeanArrayList;
    private TextView tv_order_empty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        activity = this;
        initSystemBar(activity, R.color.app_status_color);
        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        mInflater = LayoutInflater.from(this);
        mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        tv_cancle = (TextView) findViewById(R.id.nav_tv_search_cancel);
        clearEditText = (ClearEditText) findViewById(R.id.nav_et_search);
        // Any editor action except a key-up starts a search, empty text included. Returning false
        // leaves the default action handling in place.
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                String barName = textView.getText().toString();
                url = Url.search_bar.getUrl();
                getData("searchKey", barName, url);
                return false;
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                MobclickAgent.onEvent(activity, "HOME\u2014\u2014CANCELSEARCH");
            }
        });

        list_search = (ListView) findViewById(R.id.list_search);
        tv_order_empty = (TextView) findViewById(R.id.tv_order_empty);
        netBeanArrayList = new ArrayList<>();
        adapter = new NetBarAdapter(activity, netBeanArrayList);
        adapter.isSearch = true;
        list_search.setAdapter(adapter);
        // Position i indexes netBeanArrayList directly because the adapter was built on that same
        // list, and getData updates the list in place rather than replacing it.
        list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> parameter = new HashMap<String, String>();
                parameter.put(NetDetailActivity.BARID, netBeanArrayList.get(i).getId());
                parameter.put(NetDetailActivity.BARNAME, netBeanArrayList.get(i).getName());
                ActivityRouter.startNetBarDetailActivity(activity, parameter);
            }
        });
        // Labels load asynchronously, so the flow layout starts empty and fills when the response
        // arrives.
        gethot_label();
    }

    /**
     * From KitKat on, the status bar is made translucent so the tint manager's colored view shows
     * behind it; the tint with colorId is requested on every version.
     */
    private void initSystemBar(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(colorId);
    }

    /**
     * on sets the translucent-status bit with OR and off clears it with AND NOT, so all other
     * window flags stay as they were; the attributes are then written back.
     */
    @TargetApi(19)
    private void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void gethot_label() {
        StringRequest request = new StringRequest(1, Url.hot_label.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // An empty body, a code other than "0" or a JSON error all leave the flow layout
                // unchanged; request failures are ignored.
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult requestResponse = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (requestResponse != null && requestResponse.getCode().equals("0")) {
                        try {
                            List<Hls> hlss = JSONUtils.jsonArrayToListBean(Hls.class, requestResponse.getResult().getJSONArray("hls"));
                            if (hlss != null && hlss.size() > 0) {
                                for (int i = 0; i < hlss.size(); i++) {
                                    // Inflating with the flow layout as parent but attachToRoot
                                    // false gives the label its layout params; addView attaches it
                                    // afterwards.
                                    TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, mFlowLayout, false);
                                    tv.setText(hlss.get(i).getName());
                                    // The name is copied into a final local so the click listener
                                    // can capture it. A tap puts the label in the search box and
                                    // searches by labelName on the label endpoint.
                                    final String label = hlss.get(i).getName();
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            url = Url.searchbylabel.getUrl();
                                            clearEditText.setText(label);
                                            getData("labelName", label, url);
                                            MobclickAgent.onEvent(activity, "HOME_SEARCHNETBARBYHOTLABEL");
                                        }
                                    });
                                    mFlowLayout.addView(tv);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {

            }
        });
        request.execute();
    }

    /**
     * Holds the last endpoint chosen by a click or an editor action; getData's own url parameter
     * shadows it.
     */
    String url = "";

    private void getData(String way, String value, String url) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put(way, value);
        // The point is sent longitude first as "lng,lat", empty while there is no location fix.
        parameter.put("point", MainActivity.mainActivity.latlng == null ? "" : MainActivity.mainActivity.latlng.longitude + "," + MainActivity.mainActivity.latlng.latitude);
        // userId is sent empty when no one is logged in, so every request carries all three
        // parameters.
        parameter.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");

        StringRequest request = new StringRequest(1, url, new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            List<NetBean> netBeens = JSONUtils.jsonArrayToListBean(NetBean.class, responseResult.getResult().getJSONArray("inters"));
                            // Clearing and refilling the shared list, instead of assigning a new
                            // one, keeps the adapter and the item-click handler on the same data.
                            // For example, a second search with two hits leaves exactly those two
                            // rows.
                            netBeanArrayList.clear();
                            netBeanArrayList.addAll(netBeens);
                            // The empty view is attached only after the first successful response,
                            // so the empty message cannot appear before any search has returned.
                            list_search.setEmptyView(tv_order_empty);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Hiding the keyboard on pause keeps it from staying up while another screen, such as the
        // detail screen, comes forward.
        hideSoftKeyboard();
    }

    protected void hideSoftKeyboard() {
        // Skips when the window's soft input mode is the hidden state. Otherwise the keyboard is
        // hidden through the focused view's window token; without a focused view nothing happens.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 隐藏软键盘
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
