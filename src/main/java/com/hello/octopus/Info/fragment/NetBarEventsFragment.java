/*
 * Shows a pull-to-refresh list of net-bar events for the location currently stored on
 * MainActivity. Tapping an event opens its detail screen. Pull gestures and the first setup set
 * the page index and post an empty message, which runs getData. getData fetches one page of
 * events. Page 0 replaces the list and toggles the empty view. A later page is appended, and the
 * index is stepped back when that page is empty, fails or has no location to send. On resume, a
 * set NotifyCenter.ischangeplace flag reloads from the first page and then clears the flag.
 */
package com.hello.octopus.Info.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.base.BaseFragment;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.Info.activity.NetBarEventsDetailActivity;
import com.hello.octopus.Info.adapter.NetBarEventsAdapter;
import com.hello.octopus.Info.bean.Acs;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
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

/**
 * 主页面的网吧活动fragment
 */
public class NetBarEventsFragment extends BaseFragment {
    private MyPullRefreshListView listView;
    CommonEmptyView commonEmptyView;
    private List<Acs> acses;
    NetBarEventsAdapter adapter;
    /**
     * Zero-based page index sent with each request. It is raised before a pull-up fetch and
     * lowered again when that fetch gives nothing.
     */
    int page = 0;
    String cityId = "";
    String areaId = "";

    /**
     * Ignores the message contents. Any message, including the empty message 0 sent by the pull
     * listeners and initViews, starts getData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getData();
        }
    };

    /**
     * Reads the area and city ids fresh from MainActivity's static fields on every call, so a
     * location change is picked up on the next load.
     */
    private void getData() {
        areaId = MainActivity.area_id;
        cityId = MainActivity.city_id;
        // A request is made only if at least one id is present. With neither, the pull-up
        // increment is undone (for example page 1 goes back to 0) and the spinner is stopped,
        // since no response will arrive to stop it.
        if (StringUtils.isEmpty(areaId) && StringUtils.isEmpty(cityId)) {
            Log.e("11111111111", "search: 没有获取到位置信息");
            if (page > 0) {
                page--;
            }
            listView.onRefreshComplete();
        } else {
            HashMap<String, String> parameter = new HashMap<>();
            parameter.put("page", page + "");
            // Both ids are sent even when only one is set. The missing one goes as an empty
            // string.
            parameter.put("cityId", cityId);
            parameter.put("areaId", areaId);
            StringRequest request = new StringRequest(1, Url.netbarslist.getUrl(), new StringRequesetListener() {
                @Override
                public void onResponse(String response) {
                    // Stopping the refresh first means the spinner ends whatever the body or code
                    // turns out to be.
                    listView.onRefreshComplete();
                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                        if (responseResult != null) {
                            if (responseResult.getCode().equals("0")) {
                                try {
                                    // Events are read from the "acs" array inside the result
                                    // object. A JSONException here is only printed, so the list
                                    // and the page index stay as they were.
                                    List<Acs> acs = JSONUtils.jsonArrayToListBean(Acs.class, responseResult.getResult().getJSONArray("acs"));
                                    // The first page replaces the list and shows the empty view
                                    // only when it has no events.
                                    if (page == 0) {
                                        if (acs.size() == 0) {
                                            commonEmptyView.setVisibility(View.VISIBLE);
                                        } else {
                                            commonEmptyView.setVisibility(View.GONE);
                                        }
                                        acses.clear();
                                    } else {
                                        // An empty later page shows a no-more toast and undoes the
                                        // pull-up increment, so the next pull-up asks for the same
                                        // page again.
                                        if (acs.size() == 0) {
                                            ToastHelper.shortShow(instance, "没有更多了");
                                            page--;
                                        }
                                    }
                                    acses.addAll(acs);
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpError e) {
                    LogUtils.e("onFailure: " + e.getMessage());
                    ToastHelper.shortShow(instance, "请求失败");
                    // Unlike the first-page case, a failed later page is rolled back so the index
                    // always matches the last page actually loaded.
                    if (page > 0) {
                        page--;
                    }
                    listView.onRefreshComplete();
                }
            });
            request.setPostParameters(parameter);
            request.execute();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        // Another screen sets this flag when the location changes. The list is reloaded from page
        // 0 and the flag is cleared right after the request starts, so later resumes do not reload
        // again until it is set once more.
        if (NotifyCenter.ischangeplace) {
            page = 0;
            // Called directly, not through the handler, so the load starts during onResume itself.
            getData();
            NotifyCenter.ischangeplace = false;
        }
    }

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_gamingevents;
    }

    @Override
    protected void findViews(View view) {
        commonEmptyView = (CommonEmptyView) view.findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.events);
        listView = ((MyPullRefreshListView) view.findViewById(R.id.list_netbarevents));
        acses = new ArrayList<>();
        adapter = new NetBarEventsAdapter(getActivity(), acses);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always starts over from page 0.
                page = 0;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The index is raised before the fetch. getData undoes this when the new page
                // comes back empty, the request fails or no location is known.
                page++;
                handler.sendEmptyMessage(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(instance, "ACTIVITY_TOUCH");
                // The tapped row at position maps to acses index position - 1, so the first event
                // is expected at list position 1.
                if (acses != null && acses.size() > 0) {
                    Map<String, String> parameter = new HashMap<>();
                    parameter.put(NetBarEventsDetailActivity.TPCOVER, acses.get(position - 1).getTpCover());
                    parameter.put(NetBarEventsDetailActivity.BARADDRESS, acses.get(position - 1).getBarAddress());
                    parameter.put(NetBarEventsDetailActivity.BARCOORDINATE, acses.get(position - 1).getBarCoordinate());
                    parameter.put(NetBarEventsDetailActivity.BARID, acses.get(position - 1).getBarId());
                    parameter.put(NetBarEventsDetailActivity.BARNAME, acses.get(position - 1).getBarName());
                    parameter.put(NetBarEventsDetailActivity.TPDESCRIP, acses.get(position - 1).getTpDescrip());
                    parameter.put(NetBarEventsDetailActivity.TPPRICE, acses.get(position - 1).getTpPrice());
                    parameter.put(NetBarEventsDetailActivity.TPTIME, acses.get(position - 1).getTpTime());
                    parameter.put(NetBarEventsDetailActivity.TPTITLE, acses.get(position - 1).getTpTitle());
                    parameter.put(NetBarEventsDetailActivity.TPID, acses.get(position - 1).getTpId());
                    parameter.put(NetBarEventsDetailActivity.BARTEL, acses.get(position - 1).getBarTel());
                    parameter.put(NetBarEventsDetailActivity.ORIGPRICE, acses.get(position - 1).getOrigPrice());
                    // The fixed type "2" is passed with the event's fields so the detail screen
                    // gets a type value along with the event data.
                    parameter.put(NetBarEventsDetailActivity.TYPE,"2");
                    ActivityRouter.startNetBarEventDetailActivity(instance, parameter);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Starts the first load from page 0 through the same handler path the pull gestures use.
        page = 0;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }
}
