/*
 * Backs a pull-to-refresh player list with a banner header: it builds the header and list adapter,
 * turns pulls into paged search requests, and fills a shared list from the replies. Pulls post
 * messages to a Handler, which resets or advances the page and starts the requests. The list, the
 * page counter and the filter fields are shared state read and changed by the pull handlers, the
 * request callbacks and the public setters. initViews must run before showData, getDatas, search
 * or setPlayerData, since they use the banner, adapter, list view and header helper it creates.
 */
package com.hello.octopus.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.R;
import com.hello.octopus.WebViewActivity;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.adapter.MallListAdapter;
import com.hello.octopus.mall.bean.PlayerBannerBean;
import com.hello.octopus.mall.bean.PlayerBean;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ListMallHelper implements View.OnClickListener {

    /**
     * Context for inflation, toasts, analytics and starting activities; set once by the
     * constructor.
     */
    public Activity instance;

    /**
     * Created with no Looper argument, so it binds to the thread that builds this helper, and that
     * thread needs a Looper. It moves pull events onto that thread. What 1 is a pull-down: it
     * restarts at page 0 and reloads banner, list and header. What 2 is a pull-up: it asks for the
     * next page only.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 执行下拉刷新的相关代码
                case 1:
                    mCurrentPage = 0;
                    getDatas();
                    break;
                // 执行上拉加载的相关代码
                case 2:
                    mCurrentPage++;
                    search();
                    break;
            }
        }
    };
    private MallListAdapter adapter;
    private PullToRefreshListView list_net;
    /**
     * Rows shown by the list; page 0 replies replace its contents and later pages append to it.
     */
    private ArrayList<PlayerBean> netBeanArrayList = new ArrayList<>();
    private String url = "";
    private String DEF_GAME = "不限";
    private String param_sex = "0";
    private String param_mode = "0";
    private String param_cityId = "0";
    private String param_labelIds = "0";
    /**
     * Starts at the "any game" value also held in DEF_GAME, until setSearchParameter replaces it.
     */
    private String param_gameIds = DEF_GAME;
    /**
     * Longitude and latitude sent with each search; they stay "0" until a location is known, then
     * keep the last known values.
     */
    private String param_lon = "0";
    private String param_lat = "0";
    /**
     * Zero-based page sent as "page"; pull-down resets it, pull-up raises it, and a network
     * failure lowers it again.
     */
    private int mCurrentPage = 0;

    private HeaderHelper mHeaderHelper;

    public ListMallHelper(Activity activity) {
        this.instance = activity;
    }

    /**
     * Empties the backing list but does not call notifyDataSetChanged, so the list view is not
     * redrawn here.
     */
    public void clearData() {
        netBeanArrayList.clear();
    }

    /**
     * Replaces every row with the given players and redraws; adapter must already exist, so call
     * this only after initViews.
     */
    public void setPlayerData(List<PlayerBean> datas) {
        netBeanArrayList.clear();
        netBeanArrayList.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Banner items in display order; a banner click uses its position as an index here, which
     * works because getImageUrl hands setPages this same list.
     */
    private List<PlayerBannerBean> headerArticles;


    MZBannerView banner;

    /**
     * Wires the header (banner plus HeaderHelper views) and the list; it must run once before any
     * data call.
     */
    public void initViews(PullToRefreshListView pullRefreshList) {
        headerArticles = new ArrayList<>();
        mHeaderHelper = new HeaderHelper(instance);
        View headerView = View.inflate(instance, R.layout.header_mall, null);
        mHeaderHelper.initViews(headerView);
        banner = (MZBannerView) headerView.findViewById(R.id.bannerContainer);
        // Auto-scroll waits 3000 ms between banner pages.
        banner.setDelayedTime(3000);
        banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                MobclickAgent.onEvent(instance, "PLAYER_CLICK_BANNER");
                // Until the first banner reply arrives this list is the empty one made above.
                PlayerBannerBean bannerBean = headerArticles.get(position);
                Intent detailIntent = new Intent(instance, WebViewActivity.class);
                detailIntent.putExtra("url", bannerBean.getBannerUrl());
                instance.startActivity(detailIntent);
            }
        });
        /************************* 数据展示布局 ***********************************/
        list_net = pullRefreshList;
        ListView listView = list_net.getRefreshableView();
        // The header is added before setAdapter, so it scrolls with the rows as the list's first
        // item.
        listView.addHeaderView(headerView);

        // 获取bean数据
        adapter = new MallListAdapter(instance, netBeanArrayList);

        list_net.setAdapter(adapter);
        // The (true, false) proxy holds the top, pull-down labels; the (false, true) proxy below
        // holds the bottom, pull-up labels.
        ILoadingLayout startLabels = list_net.getLoadingLayoutProxy(
                true, false);// 手动设置下拉刷新的标签
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松开刷新");
        startLabels.setTextTypeface(Typeface.SANS_SERIF);

        ILoadingLayout endLabels = list_net.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开加载");
        endLabels.setLastUpdatedLabel("上拉加载更多");
        endLabels.setTextTypeface(Typeface.SANS_SERIF);

        // BOTH turns on pull-down refresh and pull-up load-more, which feed messages 1 and 2 to
        // the handler.
        list_net.setMode(PullToRefreshBase.Mode.BOTH);
        list_net.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // 在下拉刷新的时候显示此 数据
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = "下拉刷新出来了一个item";
                handler.sendMessage(msg);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = "下拉刷新出来了一个item";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Loads the banner and header data but not the player list; getDatas also runs a search.
     */
    public void showData() {
        // 获取数据
        getImageUrl();
        mHeaderHelper.showData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Stores the filters and starts paging again from the first page. The caller must trigger a
     * reload.
     */
    public void setSearchParameter(String sex, String mode, String labelIds, String gameIds) {
        mCurrentPage = 0;
        this.param_sex = sex;
        this.param_mode = mode;
        this.param_labelIds = labelIds;
        this.param_gameIds = gameIds;
    }

    /**
     * Posts the current filters and page, then in the reply replaces or extends the list and
     * always ends the pull animation.
     */
    public void search() {
        LogUtils.d("search: ");
        // Refreshes coordinates from the main activity's last location; if none is known, the
        // previous values, "0" at first, are sent. A latitude of 31.2 becomes the string "31.2".
        if (MainActivity.mainActivity.latlng != null) {
            param_lon = MainActivity.mainActivity.latlng.longitude + "";
            param_lat = MainActivity.mainActivity.latlng.latitude + "";
        }
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("page", String.valueOf(mCurrentPage));
        parameter.put("sex", param_sex);
        parameter.put("mode", param_mode);
        // cityId is always sent as "0"; param_cityId is not read here.
        parameter.put("cityId", "0");
        parameter.put("gameIds", param_gameIds);
        parameter.put("labelIds", param_labelIds);
        parameter.put("myLon", param_lon);
        parameter.put("myLat", param_lat);
        StringRequest request = new StringRequest(1,
                Url.searchPlayer.getUrl(),
                new StringRequesetListener() {

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            // Parses the reply envelope; the player rows are under the "sts" array
                            // of its result object.
                            ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                            LogUtils.d("responseResult-->" + result);
                            // Code "0" is the only response treated as success. Any other code, or
                            // an unreadable reply, ends the pull and shows a toast.
                            if (result != null && result.getCode().equals("0")) {
                                // 数据类型转换
                                List<PlayerBean> tmpGoodsList = null;
                                try {
                                    tmpGoodsList = JSONUtils.jsonArrayToListBean(
                                            PlayerBean.class,
                                            result.getResult().getJSONArray("sts"));
                                    LogUtils.d("tmpGoodsList.size-->" + tmpGoodsList.size());
                                    // 数据添加到显示列表中
                                    if (tmpGoodsList.size() <= 0) {
                                        if (mCurrentPage == 0) {
                                            netBeanArrayList.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        list_net.onRefreshComplete();
                                    } else if (tmpGoodsList.size() <= 0) {
                                        LogUtils.d("player data no more");
                                        list_net.onRefreshComplete();
                                    } else {

                                        LogUtils.d("ListMallHelper-->mCurrentPage:" + mCurrentPage);
                                        LogUtils.d("ListMallHelper-->netBeanArrayList:" + netBeanArrayList.size());

                                        // Page 0 replaces the rows and later pages append them.
                                        // After a pull-down, page 0 returns 10 rows; a pull-up
                                        // then asks for page 1 and, with 10 more rows back, the
                                        // list holds 20.
                                        if (mCurrentPage == 0) {
                                            netBeanArrayList.clear();
                                        }
                                        LogUtils.d("ListMallHelper-->netBeanArrayList:" + netBeanArrayList.size());
                                        netBeanArrayList.addAll(tmpGoodsList);
                                        LogUtils.d("ListMallHelper-->netBeanArrayList:" + netBeanArrayList.size());

                                        adapter.notifyDataSetChanged();
                                        list_net.onRefreshComplete();
                                    }
                                } catch (JSONException e) {
                                    LogUtils.d("Error.onResponse: " + e.getLocalizedMessage());
                                    LogUtils.e("onResponse: " + e.getLocalizedMessage());
                                    list_net.onRefreshComplete();
                                }
                            } else {
                                LogUtils.d("Error.onResponse: " + (result != null ? result.getMsg() : response));
                                LogUtils.e("onResponse : " + (result != null ? result.getMsg() : response));
                                list_net.onRefreshComplete();
                                // These failures do not lower mCurrentPage, unlike onFailure
                                // below.
                                ToastHelper.shortShow(instance, "请求失败");
                            }
                        } else {
                            list_net.onRefreshComplete();
                            ToastHelper.shortShow(instance, "请求失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpError error) {
                        ToastHelper.shortShow(instance, "请求失败");
                        LogUtils.e("onFailure: " + error.getLocalizedMessage());
                        if (mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        list_net.onRefreshComplete();
                    }
                });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * Full reload for a pull-down: banner, first search on the current page, then header data. The
     * handler sets the page to 0 before calling this.
     */
    public void getDatas() {
        // 获取数据
        getImageUrl();
        search();
        // 显示数据
        mHeaderHelper.showData();
    }


    /**
     * 实现自定义的banner
     */
    public static class BannerViewHolder implements MZViewHolder<PlayerBannerBean> {
        /**
         * Held from createView so onBind can draw into the view made for this holder; the class is
         * static, so it keeps no reference to the helper.
         */
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, PlayerBannerBean data) {
            // Loads the banner's image address into the cached view of this page.
            ImageLoaderHelper.displayImage(mImageView, data.getBannerImage());
        }
    }

    // 获取banner的数据
    private void getImageUrl() {
        // The banner request sends an empty parameter map.
        HashMap<String, String> parameter = new HashMap<String, String>();
        StringRequest request = new StringRequest(1,
                Url.player_banner.getUrl(),
                new StringRequesetListener() {

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                            // A reply that is empty or has a code other than "0" leaves the
                            // current banner pages unchanged and shows nothing to the user.
                            if (result != null && result.getCode().equals("0")) {
                                try {
                                    // Replaces headerArticles with a new list, and the same list
                                    // is passed to setPages so click positions match the pages.
                                    headerArticles = JSONUtils.jsonArrayToListBean(PlayerBannerBean.class,
                                            result.getResult().getJSONArray("banners"));
                                    banner.setPages(headerArticles, new MZHolderCreator() {
                                        @Override
                                        public MZViewHolder createViewHolder() {
                                            return new BannerViewHolder();
                                        }
                                    });
                                    //开始自动翻页
                                    banner.start();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        // Shows the error's message text, while the search request shows a fixed
                        // failure text.
                        ToastHelper.shortShow(instance, error.getMessage());
                    }
                });
        request.setPostParameters(parameter);
        request.execute();
    }

}
