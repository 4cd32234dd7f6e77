/*
 * Shows a pull-to-refresh list of competitions for the current city or area, loaded page by page
 * over POST and parsed into GgGame items. The first display or a pull down loads page 0 and
 * replaces the rows. A pull up loads the next page and appends it, and page is stepped back when
 * that load fails, comes back empty or has no location. onResume reloads from page 0 after a
 * location change, and tapping a row opens the competition screen, or the login screen when logged
 * out.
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
import com.hello.octopus.Info.activity.GamingCompetitionActivity;
import com.hello.octopus.Info.adapter.GamingCompetitionAdapter;
import com.hello.octopus.Info.bean.GgGame;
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

public class GamingCompetitionFragment extends BaseFragment {


    /**
     * Handed to the adapter in findViews and only cleared and refilled in place, with each change
     * followed by notifyDataSetChanged.
     */
    private List<GgGame> games;
    private MyPullRefreshListView listView;
    GamingCompetitionAdapter adapter;
    /**
     * Zero-based page sent to the server. 0 means a fresh load that replaces the list; higher
     * values append to it.
     */
    int page = 0;
    String cityId = "";
    String areaId = "";
    CommonEmptyView commonEmptyView;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        // Reloads from the first page only after a location change was flagged. The flag is
        // cleared as soon as the request is sent, before its reply arrives.
        if (NotifyCenter.ischangeloc) {
            page = 0;
            getData();
            NotifyCenter.ischangeloc = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }

    public void getData() {
        areaId = MainActivity.area_id;
        cityId = MainActivity.city_id;
        // A request needs at least one of city or area. With neither, no request is made and the
        // advance from a pull up is undone, e.g. page 3 goes back to 2.
        if (StringUtils.isEmpty(areaId) && StringUtils.isEmpty(cityId)) {
            Log.e("11111111111", "search: 没有获取到位置信息");
            if (page > 0) {
                page--;
            }
            listView.onRefreshComplete();
        } else {
            HashMap<String, String> param = new HashMap<>();
            param.put("page", page + "");
            param.put("cityId", cityId);
            param.put("areaId", areaId);

            // method 1 = POST
            StringRequest requsest = new StringRequest(1, Url.getcompetitionlist.getUrl(), new StringRequesetListener() {
                @Override
                public void onResponse(String response) {
                    // Stopped first, so the refresh indicator ends even when the reply is empty,
                    // unparsable or carries a non-zero code.
                    listView.onRefreshComplete();
                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                        if (result != null) {
                            // Only code "0" changes the list; any other code leaves both the list
                            // and page as they were.
                            if (result.getCode().equals("0")) {
                                try {
                                    // A missing or malformed gMatchs array throws JSONException,
                                    // which is only printed, so the rows on screen are kept.
                                    List<GgGame> temp = JSONUtils.jsonArrayToListBean(GgGame.class, result.getResult().getJSONArray("gMatchs"));
                                    // On the first page, the empty view follows whether anything
                                    // came back, and the old rows are dropped before the new ones
                                    // are added.
                                    if (page == 0) {
                                        if (temp.size() == 0) {
                                            commonEmptyView.setVisibility(View.VISIBLE);
                                        } else {
                                            commonEmptyView.setVisibility(View.GONE);
                                        }
                                        games.clear();
                                    } else {
                                        // An empty later page means the end was reached. page is
                                        // stepped back, e.g. from 3 to 2, so the next pull up asks
                                        // for page 3 again.
                                        if (temp.size() == 0) {
                                            ToastHelper.shortShow(instance, "没有更多了");
                                            page--;
                                        }
                                    }
                                    games.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpError httpError) {
                    // A failure shows a toast, undoes any pull-up advance and stops the refresh
                    // indicator; the list is left as it was.
                    LogUtils.e("onFailure: " + httpError.getMessage());
                    ToastHelper.shortShow(instance, "请求失败");
                    if (page > 0) {
                        page--;
                    }
                    listView.onRefreshComplete();
                }
            });

            requsest.setPostParameters(param);
            requsest.execute();
        }
    }

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_gamingcompetition;
    }

    @Override
    protected void findViews(View view) {
        commonEmptyView = (CommonEmptyView) view.findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.competition);
        listView = (MyPullRefreshListView) view.findViewById(R.id.list_gamingcompetition);
        games = new ArrayList<>();
        adapter = new GamingCompetitionAdapter(getActivity(), games);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down restarts at page 0, so the reply replaces every row.
                page = 0;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. It is stepped back if that page turns
                // out empty, the request fails or no location is known.
                page++;
                handler.sendEmptyMessage(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads entry i - 1, which treats list position 0 as a row before the first game.
                MobclickAgent.onEvent(instance,"COMPETETION_TOUCH");
                if (games != null && games.size() > 0) {
                    // Only a logged-in user reaches the competition screen; anyone else is sent to
                    // login and nothing is passed on.
                    if (NotifyCenter.isLogin) {
                        Map<String, String> param = new HashMap<>();
                        param.put(GamingCompetitionActivity.NAME, games.get(i - 1).getGmTitle());
                        param.put(GamingCompetitionActivity.GMID, games.get(i - 1).getGmId());
                        param.put(GamingCompetitionActivity.COVER, games.get(i - 1).getGmCoverPicUrl());
                        param.put(GamingCompetitionActivity.STATUS, games.get(i - 1).getGmState());
                        ActivityRouter.startGamingCompetitionActivity(getActivity(), param);
                    } else {
                        ActivityRouter.startLoginActivity(instance);
                    }
                }
            }
        });

    }

    @Override
    protected void initViews() {
        page = 0;
        handler.sendEmptyMessage(0);
    }

    /**
     * Every load goes through this handler. sendEmptyMessage queues a message on the thread the
     * handler was created on, and handleMessage then calls getData, so the refresh callbacks
     * return before the request is built.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getData();
        }
    };

}
