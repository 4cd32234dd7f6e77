/*
 * Loads a paged goods list into a pull-to-refresh list and opens a detail screen when an item is
 * tapped. Pull-down resets currentPage to 0 and pull-up increments it. Each, like initViews, sends
 * a handler message that runs getData(). getData() posts the page and merges the returned
 * "commoditys" array into goodsList, the list the adapter displays.
 */
package com.hello.octopus.mall;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.base.BaseFragment;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.activity.GoodsDetailActivity;
import com.hello.octopus.mall.adapter.GoodsListViewAdapter;
import com.hello.octopus.mall.bean.GoodsBean;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyPullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MallFragemnt2 extends BaseFragment {

    private static final String TAG = "MallFragemnt";

    private MyPullRefreshListView listView;
    private GoodsListViewAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so changes appear once notifyDataSetChanged
     * is called.
     */
    private List<GoodsBean> goodsList;
    private CommonEmptyView commonEmptyView;

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_mall;
    }

    /**
     * Zero-based page index sent as "page". It is raised by pull-up, reset by pull-down, and
     * stepped back when a later page fails or comes back empty.
     */
    private int currentPage = 0;

    /**
     * Every message, whatever its what value, runs getData() on the looper of the thread that
     * created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getData();
        }
    };


    @Override
    protected void findViews(View view) {

        commonEmptyView = (CommonEmptyView) view.findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.mall);

        listView = (MyPullRefreshListView) view.findViewById(R.id.list_goods);

        // The list is created before the adapter so that both share one instance for the
        // fragment's life.
        goodsList = new ArrayList<>();
        mAdapter = new GoodsListViewAdapter(getActivity(), goodsList);
        listView.setAdapter(mAdapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                currentPage = 0;

                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                currentPage++;
                handler.sendEmptyMessage(0);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are ignored while the list is empty. Position i is shifted by one to skip
                // the header row, so tapping the first item gives i = 1 and reads index 0.
                if (goodsList != null && goodsList.size() > 0) {
                    Map<String, String> map = new HashMap<>();
                    GoodsBean commodityBean = goodsList.get(i - 1); //header
                    MobclickAgent.onEvent(instance, "TOUCH_GOODS");
                    Intent intent = new Intent(instance, GoodsDetailActivity.class);
                    // The tapped bean is passed to the detail screen under the "bundle" extra.
                    intent.putExtra("bundle", commodityBean);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }

    public void getData() {
        LogUtils.e("search: ");
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + currentPage);

        // 1 = POST
        StringRequest request = new StringRequest(1, Url.getGoodsList.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("search: " + response);
                // The refresh indicator is stopped for every response and in onFailure.
                listView.onRefreshComplete();
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // Only result code "0" updates the list; other codes are logged, and an empty
                    // body leaves the list unchanged.
                    if (responseResult.getCode().equals("0")) {
                        try {
                            List<GoodsBean> tmpGoodsList = JSONUtils.jsonArrayToListBean(GoodsBean.class, responseResult.getResult().getJSONArray("commoditys"));

                            // On page 0 the empty view follows the result size, and old items are
                            // cleared before the append below, so a pull-down replaces the list.
                            if (currentPage == 0) {
                                if (tmpGoodsList.size() == 0) {
                                    commonEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    commonEmptyView.setVisibility(View.GONE);
                                }
                                goodsList.clear();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page shows a toast, steps currentPage back so the
                                // next pull-up asks for the same page, and turns off over-scroll
                                // on the list.
                                if (tmpGoodsList.size() == 0) {
                                    ToastHelper.shortShow(instance, "没有更多了");
                                    currentPage--;
                                    listView.setPullToRefreshOverScrollEnabled(false);
                                }
                            }

                            // Items are appended after any clear above, and the adapter is
                            // notified after a clear and when something was added.
                            if (tmpGoodsList.size()>0){
                                goodsList.addAll(tmpGoodsList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else {
                        LogUtils.e("onResponse: " + responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                // On failure, a pull-up page is rolled back so the next pull-up asks for it again.
                if (currentPage > 0) {
                    currentPage--;
                }
                // The refresh indicator is stopped here as well, so a failed pull does not leave
                // the list spinning.
                listView.onRefreshComplete();
                ToastHelper.shortShow(instance, "请求失败");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());
            }
        });
        request.setPostParameters(params);
        request.execute();
    }

}
