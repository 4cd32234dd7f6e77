/*
 * Shows the competitions (GgGame entries) linked to the current user and opens a competition's
 * screen when one is tapped. getData posts the user id to the mymatch endpoint, replaces the games
 * list from result.gms and toggles the empty view. Every load goes through handler: initData and
 * both pull gestures post a message, and handleMessage calls getData. page is reset on pull down
 * and in initData, and incremented on pull up.
 */
package com.hello.octopus.mine.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.Info.activity.GamingCompetitionActivity;
import com.hello.octopus.Info.adapter.GamingCompetitionAdapter;
import com.hello.octopus.Info.bean.GgGame;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Registers the activity with the activityrouter library under the route "mymatch".
 */
@Router("mymatch")
public class MyMatchActivity extends BaseActivity {
    /**
     * A counter moved by the pull listeners. It is 0 after initData or a pull down and goes up by
     * one on each pull up.
     */
    int page = 0;
    String cityId = "";
    String areaId = "";
    private List<GgGame> games;
    private MyPullRefreshListView listView;
    CommonEmptyView commonEmptyView;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("我的赛事");
    }

    GamingCompetitionAdapter adapter;

    /**
     * Every message runs getData, whatever its what value. The Handler binds to the looper of the
     * thread that creates the activity.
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
        parameter.put("userId", NetBarConfig.getUser().getId());

        StringRequest request = new StringRequest(1, Url.mymatch.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // An empty body is ignored. Otherwise the refresh indicator is stopped before
                // parsing, so it also ends when the code is not "0".
                if (!StringUtils.isEmpty(response)) {
                    listView.onRefreshComplete();
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            List<GgGame> list = JSONUtils.jsonArrayToListBean(GgGame.class,
                                    responseResult.getResult().getJSONArray("gms"));
                            // An empty result clears games and shows the empty view.
                            if (list.size() == 0) {
                                games.clear();
                                adapter.notifyDataSetChanged();
                                commonEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                // A non-empty result replaces the contents of games in place,
                                // because games is the list handed to the adapter in findViews.
                                commonEmptyView.setVisibility(View.GONE);
                                games.clear();
                                games.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A missing gms array only prints the stack trace and keeps the
                            // current games.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                // A failure keeps the current list, shows a toast and stops the refresh indicator.
                LogUtils.e("onFailure: " + e.getMessage());
                ToastHelper.shortShow(instance, "请求失败");
                listView.onRefreshComplete();
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    @Override
    protected void findViews() {
        commonEmptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.competition);
        listView = (MyPullRefreshListView) findViewById(R.id.list_gamingcompetition);
        // games is created here and handed to GamingCompetitionAdapter. getData refills it in
        // place, so it must exist before the first load.
        games = new ArrayList<GgGame>();
        adapter = new GamingCompetitionAdapter(instance, games);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page = 0;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page++;
                handler.sendEmptyMessage(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The guard skips taps while games is empty. Positions are one ahead of indices,
                // so position 1 reads games.get(0). The title, id and cover picture go to
                // ActivityRouter as a map.
                if (games != null && games.size() > 0) {
                    Map<String, String> parameter = new HashMap<>();
                    parameter.put(GamingCompetitionActivity.NAME, games.get(i - 1).getGmTitle());
                    parameter.put(GamingCompetitionActivity.GMID, games.get(i - 1).getGmId());
                    parameter.put(GamingCompetitionActivity.COVER, games.get(i - 1).getGmCoverPicUrl());
                    ActivityRouter.startGamingCompetitionActivity(instance, parameter);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The first load goes through handler, like the refreshes, after page is reset to 0.
        page = 0;
        handler.sendEmptyMessage(0);
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_mymatch;
    }
}
