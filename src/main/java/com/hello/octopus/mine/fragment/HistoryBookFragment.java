/*
 * Lists past seat orders in a pull-to-refresh list that pages through the currentseatorder
 * endpoint with type "2". Every fetch is started by sending a message to a Handler, which calls
 * getData with the current page. Pull-down and initViews reset page to 0, so the reply clears and
 * refills the list; pull-up increments page, so the reply is appended. The seats list is shared
 * with the adapter, so it is always changed in place, never reassigned. Tapping a row opens
 * SeatOrderDetailActivity with type "2" and that order.
 */
package com.hello.octopus.mine.fragment;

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
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.activity.SeatOrderDetailActivity;
import com.hello.octopus.mine.adapter.HisToryOrderAdapter;
import com.hello.octopus.mine.bean.SeatOrder;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class HistoryBookFragment extends BaseFragment {
    CommonEmptyView commonEmptyView;

    private MyPullRefreshListView listView;
    HisToryOrderAdapter adapter;
    /**
     * The same list object the adapter was built with. Reassigning it would detach it from the
     * adapter, so only clear and addAll are used.
     */
    List<SeatOrder> seats;

    /**
     * Zero-based page index. It is changed before a request is sent and stepped back when a later
     * page comes back empty or fails.
     */
    int page = 0;

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * fragment, and getData runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getData();
        }
    };


    private void getData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
        parameter.put("type", "2");
        parameter.put("page", String.valueOf(page));
        StringRequest stringRequest = new StringRequest(1, Url.currentseatorder.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    // The refresh indicator is stopped only when the response is non-empty.
                    listView.onRefreshComplete();
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null) {
                        if (responseResult.getCode().equals("0")) {
                            try {
                                List<SeatOrder> orders = JSONUtils.jsonArrayToListBean(SeatOrder.class, responseResult.getResult().getJSONArray("sos"));

                                // Page 0 replaces the list and toggles the empty view. A later
                                // page appends, and an empty later page shows a toast and steps
                                // page back, so the next pull-up asks for the same page again.
                                // Example: a pull-up moves page from 2 to 3, the reply is empty,
                                // and page returns to 2.
                                if (page == 0) {
                                    if (orders.size() == 0) {
                                        commonEmptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        commonEmptyView.setVisibility(View.GONE);
                                    }
                                    seats.clear();
                                } else {
                                    if (orders.size() == 0) {
                                        ToastHelper.shortShow(instance, "没有更多了");
                                        page--;
                                    }
                                }

                                seats.addAll(orders);
                                adapter.notifyDataSetChanged();
                                // Returning here skips the step-back below, which is meant for
                                // replies that could not be read.
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // Anything but a read page steps a pull-up's page back.
                    if (page > 0) {
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Shows a toast, stops the refresh indicator and steps a pull-up's page back. The
                // list is left unchanged.
                LogUtils.e("onFailure: " + error.getMessage());
                ToastHelper.shortShow(instance, "请求失败");
                listView.onRefreshComplete();
                if (page > 0) {
                    page--;
                }
            }
        });
        stringRequest.setPostParameters(parameter);
        stringRequest.execute();
    }


    @Override
    protected int setViewLayout() {
        return R.layout.fragment_history_book;
    }

    @Override
    protected void findViews(View view) {
        commonEmptyView = (CommonEmptyView) view.findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.order);
        listView = (MyPullRefreshListView) view.findViewById(R.id.list_history_order);
        seats = new ArrayList<>();
        adapter = new HisToryOrderAdapter(instance, seats);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(instance, SeatOrderDetailActivity.class);
                intent.putExtra("type", "2");
                // The click position is offset by one from seats, so i - 1 is the order's index in
                // seats.
                intent.putExtra("order", seats.get(i - 1));
                startActivity(intent);

            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Resets paging so the reply replaces the list instead of appending to it.
                page = 0;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Increments before the request. It is stepped back if the page is empty or the
                // request fails.
                page++;
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void initViews() {
        // The first load always starts from page 0.
        page = 0;
        handler.sendEmptyMessage(0);
    }
}
