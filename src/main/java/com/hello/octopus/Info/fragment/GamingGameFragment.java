/*
 * Shows a pull-to-refresh list of games under a banner header, loading both from the server.
 * Pull-down, pull-up and the first view setup each set the shared page index and post message 1 to
 * the handler, which runs getDatas. getDatas starts a separate banner request and then asks for
 * that page of games. Page 0 replaces the list and toggles the empty text. A later page is
 * appended, and the index is stepped back when that page is empty or the request fails. Umeng
 * session tracking runs in onResume and onPause.
 */
package com.hello.octopus.Info.fragment;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseFragment;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.Info.adapter.GamingGameAdapter;
import com.hello.octopus.Info.bean.GgBannerResult;
import com.hello.octopus.Info.bean.GginfoResult;
import com.hello.octopus.R;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.ImageHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏页面
 */
//游戏列表
public class GamingGameFragment extends BaseFragment {
    //游戏的介绍和基本信息
    private ArrayList<GginfoResult.ResultBean.GInfosBean> gginfosArrayList;
    private PullToRefreshListView list_game;
    private GamingGameAdapter adapter;
    private TextView tv_game_empty;

    /**
     * Built with no looper argument, so messages run on the looper of the thread that creates the
     * fragment. Every refresh path sends what = 1, and only that value starts a load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getDatas();
            }
        }
    };
    Banner banner;

    long timeDate = 0;
    String areaId = "";
    String cityId = "";
    /**
     * Zero-based page index. Pull-up raises it before the request, and it is lowered again when a
     * later page comes back empty or the request fails.
     */
    int page = 0;

    /**
     * Sends the current page index as a request parameter and applies the result to
     * gginfosArrayList, the list given to the adapter in findViews. It also calls getImageUrl
     * first, so the banner is fetched again on every pull-down and every pull-up.
     */
    private void getDatas() {
        getImageUrl();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("page", page + "");
        StringRequest request = new StringRequest(1, Url.gameinfo.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // The refresh indicator is stopped before the response is parsed, so it also ends
                // when the body is empty or the code is not "0".
                list_game.onRefreshComplete();
                if (!StringUtils.isEmpty(response)) {
                    GginfoResult ggresult = JSONObject.parseObject(response, GginfoResult.class);
                    // Only a code of "0" changes the list. Any other response leaves both the list
                    // and the page index as they were.
                    if (ggresult != null && ggresult.getCode().equals("0")) {
                        List<GginfoResult.ResultBean.GInfosBean> gginfos = ggresult.getResult().getGInfos();
                        // Page 0 replaces the whole list, and the empty text is shown only when
                        // that first page has no entries.
                        if (page == 0) {
                            if (gginfos.size() == 0) {
                                tv_game_empty.setVisibility(View.VISIBLE);
                            } else {
                                tv_game_empty.setVisibility(View.GONE);
                            }
                            gginfosArrayList.clear();
                        } else {
                            // An empty later page undoes the pull-up increment. For example, if
                            // page 2 comes back empty the index drops to 1, and the next pull-up
                            // asks for 2 again.
                            if (gginfos.size() == 0) {
                                ToastHelper.shortShow(getContext(), "没有更多了");
                                page--;
                            }
                        }
                        gginfosArrayList.addAll(gginfos);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                list_game.onRefreshComplete();
                // The guard keeps the index from going below zero when a first-page load fails.
                if (page > 0) {
                    page--;
                }
            }
        });
        request.setPostParameters(parameters);
        request.execute();
    }

    //    获取游戏页面顶部轮播图
    private void getImageUrl() {

        // The banner request sends no parameters and runs on its own, apart from the list request.
        // Its failures are ignored.
        StringRequest request = new StringRequest(1, Url.gamebanner.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    GgBannerResult result = JSONObject.parseObject(response, GgBannerResult.class);
                    if (result != null && result.getCode().equals("0")) {
                        List<GgBannerResult.ResultBean.BannersBean> banners = result.getResult().getBanners();
                        // An empty banner list leaves whatever images the banner already shows.
                        if (banners.size()>0) {
                            ImageHelper.setggameBanner(getContext(), banner, banners);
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


    @Override
    protected int setViewLayout() {
        return R.layout.fragment_gaminggame;
    }


    @Override
    protected void findViews(View view) {
        tv_game_empty = (TextView) view.findViewById(R.id.tv_gaminggame_empty);
        // The banner lives in a separately inflated header row rather than in the fragment layout.
        // It scrolls with the list as its first row.
        View view1 = View.inflate(getContext(), R.layout.header_list, null);
        banner = (Banner) view1.findViewById(R.id.bannerContainer);
        list_game = (PullToRefreshListView) view.findViewById(R.id.list_game);

        ListView listView = list_game.getRefreshableView();
        // The header is added before setAdapter because older ListView versions only accept header
        // views before an adapter is set.
        listView.addHeaderView(view1);

        gginfosArrayList = new ArrayList<>();
        adapter = new GamingGameAdapter(getActivity(), gginfosArrayList);
        list_game.setAdapter(adapter);

        // These labels change the pull text, refreshing text and release text shown by the refresh
        // layout.
        ILoadingLayout startLabels = list_game.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松开刷新");
        startLabels.setTextTypeface(Typeface.SANS_SERIF);


        list_game.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = "下拉刷新出来了一个item";
                // A pull-down always restarts from the first page, so the response clears the list
                // before adding to it.
                page = 0;
                handler.sendMessage(message);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = "下拉刷新出来了一个item";
                // The next page is requested by raising the index first; getDatas lowers it again
                // if that page turns out empty or fails.
                page++;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
    }

    @Override
    protected void initViews() {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = "下拉刷新出来了一个item";
        // Starts the first load at page 0 through the same handler path the pull gestures use.
        page = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }
}
