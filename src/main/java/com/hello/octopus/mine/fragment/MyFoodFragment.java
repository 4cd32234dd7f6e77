/*
 * Shows a paged, pull-to-refresh list of food orders for one order type, fetched by POST from the
 * my_tp_order URL. Pulling down resets page to 0 and pulling up advances it. Both go through the
 * handler to getData, which posts userId, type and page. On success getData replaces the list for
 * page 0 and appends for later pages. Each failure or empty later page rolls page back, so page
 * always names the last page actually shown. onResume refetches when NotifyCenter's refund flag is
 * set. At that point getordercount also updates the unused-order badge views held statically by
 * FoodOrderActivity and MineFragment.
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
import com.hello.octopus.mine.MineFragment;
import com.hello.octopus.mine.activity.FoodOrderActivity;
import com.hello.octopus.mine.activity.FoodOrderDetailActivity;
import com.hello.octopus.mine.adapter.MyFoodAdapter;
import com.hello.octopus.mine.bean.FoodOrder;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MyFoodFragment extends BaseFragment {

    private MyPullRefreshListView listView;

    /**
     * Backing list handed to the adapter in findViews. It is cleared and refilled in place, so the
     * adapter keeps seeing the same list object.
     */
    List<FoodOrder> foods;
    MyFoodAdapter adapter;
    /**
     * Posted as the "type" parameter on every list request. It is set through getMyFoodFragment or
     * settype, and stays an empty string if neither is called.
     */
    String type = "";
    /**
     * Zero-based page index sent with each request; 0 is the first page and means replace rather
     * than append.
     */
    int page = 0;
    CommonEmptyView commonEmptyView;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment. Every message, whatever its what value, just runs getData on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getData();
        }

    };

    private void getData() {

        HashMap<String, String> parameter = new HashMap<>();
        // When not logged in an empty userId is sent, and NetBarConfig.getUser() is not called at
        // all.
        parameter.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");

        parameter.put("type", type);
        parameter.put("page", page + "");
        StringRequest request = new StringRequest(1, Url.my_tp_order.getUrl(),
                new StringRequesetListener() {

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            // The pull indicator is stopped here, before parsing, when the body
                            // is non-empty, and in onFailure.
                            listView.onRefreshComplete();
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class,
                                    response);
                            if (responseResult != null) {
                                // Only a code of "0" updates the list; any other code leaves the
                                // list and page unchanged without a message.
                                boolean isSuccess = responseResult.getCode().equals("0");
                                try {
                                    if (isSuccess) {
                                        // The orders are read from the "tpos" array of the result
                                        // object. A JSONException from it is caught below and
                                        // leaves the list as it was.
                                        List<FoodOrder> result = JSONUtils.jsonArrayToListBean(FoodOrder.class,
                                                responseResult.getResult().getJSONArray("tpos"));
                                        // First page: the empty view follows the new result alone,
                                        // and the old rows are dropped. For example, a refresh
                                        // returning 3 orders over 10 shown leaves exactly 3.
                                        if (page == 0) {
                                            if (result.size() == 0) {
                                                commonEmptyView.setVisibility(View.VISIBLE);
                                            } else {
                                                commonEmptyView.setVisibility(View.GONE);
                                            }

                                            foods.clear();
                                        } else {
                                            // A later page that comes back empty shows a "no more"
                                            // toast and steps page back. For example, if page 2 is
                                            // empty, page returns to 1 and the next pull-up asks
                                            // for page 2 again.
                                            if (result.size() == 0) {
                                                ToastHelper.shortShow(instance, "没有更多了");
                                                page--;

                                            }
                                        }
                                        foods.addAll(result);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        listView.onRefreshComplete();
                        // A failed first-page request leaves page at 0. Only a later page is
                        // rolled back, undoing the increment from onPullUpToRefresh.
                        if (page > 0) {
                            page--;
                        }
                    }
                });
        request.setPostParameters(parameter);
        request.execute();
    }

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_myfood;
    }

    @Override
    protected void findViews(View rootView) {
        // The list and adapter are created here, before initViews, so foods already exists when
        // the first load's response arrives.
        commonEmptyView = (CommonEmptyView) rootView.findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.order);
        listView = (MyPullRefreshListView) rootView.findViewById(R.id.list_my_food);
        foods = new ArrayList<>();
        adapter = new MyFoodAdapter(instance, foods);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(instance, FoodOrderDetailActivity.class);
                // the list's header row shifts positions by one
                intent.putExtra("order", foods.get(position - 1));
                startActivity(intent);

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the response clear the list and recompute the empty view.
                page = 0;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request is made. onResponse undoes this when the page
                // comes back empty, and onFailure when the request fails.
                page++;
                handler.sendEmptyMessage(0);

            }
        });

    }

    @Override
    protected void initViews() {
        // The first load starts once the views exist, always from page 0.
        page = 0;
        handler.sendEmptyMessage(0);

    }

    /**
     * Factory that stores the type before the fragment is attached, so the first getData already
     * posts it.
     */
    public static MyFoodFragment getMyFoodFragment(String type) {
        MyFoodFragment test = new MyFoodFragment();
        test.settype(type);
        return test;
    }

    public void settype(String type) {
        this.type = type;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the reload, so only the next resume after it is set
        // triggers a refetch of the list and the count. getData here restarts from page 0.
        if (NotifyCenter.ishasapplyrefundd) {
            page = 0;
            getData();
            getordercount();
            NotifyCenter.ishasapplyrefundd = false;
        }
    }
    /**
     * Posts the current user's id to the un_use_order_count URL and shows the returned count on
     * both badge views. Failures are ignored.
     */
    public void getordercount() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        StringRequest request = new StringRequest(1,
                Url.un_use_order_count.getUrl(), new StringRequesetListener() {
            
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class,
                            response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        // The count is taken as a string. An empty value or "0" hides both badges.
                        // Otherwise, for a count of 3, FoodOrderActivity shows "(3)" and
                        // MineFragment shows "3".
                        String un_use_tpOrder_count = JSONUtils.getJSONString(responseResult.getResult(), "un_use_tpOrder_count");

                        // These are static view references and may be null when that screen has
                        // not set them; each badge is updated only if present.
                        if (FoodOrderActivity.tv_order_count != null) {
                            if (StringUtils.isEmpty(un_use_tpOrder_count) || un_use_tpOrder_count.equals("0")) {
                                FoodOrderActivity.tv_order_count.setVisibility(View.GONE);
                            } else {
                                FoodOrderActivity.tv_order_count.setVisibility(View.VISIBLE);
                                FoodOrderActivity.tv_order_count.setText("("+un_use_tpOrder_count+")");
                            }
                        }
                        if (MineFragment.tv_order_count != null) {
                            if (StringUtils.isEmpty(un_use_tpOrder_count) || un_use_tpOrder_count.equals("0")) {
                                MineFragment.tv_order_count.setVisibility(View.GONE);
                            } else {
                                MineFragment.tv_order_count.setVisibility(View.VISIBLE);
                                MineFragment.tv_order_count.setText(un_use_tpOrder_count);
                            }
                        }
                    } else if (responseResult != null) {
                        // On a non-success code the server's message is shown as a toast and the
                        // badges are left as they were.
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }
                }
            }
            
            @Override
            public void onFailure(HttpError error) {
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }
}
