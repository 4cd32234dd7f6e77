/*
 * Home tab of the app: a banner carousel sits as a list header above a pull-to-refresh list of net
 * bars, next to a panel for the user's current seat order. Every full reload goes through handler
 * message 1 to getDatas, which fires three independent POST requests: banner data, current order
 * and the bar list. Each response updates only its own views. The current order is kept in the
 * field order and in NetBarConfig, and its soState ("1" reserved, "2" in use) decides both the
 * panel icons and what the two panel buttons do. Static NotifyCenter flags, shared with other
 * screens, decide when resume or un-hide refetches data and when the panel is hidden.
 */
package com.hello.octopus.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.base.BaseFragment;
import com.dream.base.common.Md5Util;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.Info.bean.ItemArticle;
import com.hello.octopus.R;
import com.hello.octopus.WebViewActivity;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.login.activity.LoginActivity;
import com.hello.octopus.mine.activity.MyFoodActivity;
import com.hello.octopus.order.activity.NetDetailActivity;
import com.hello.octopus.order.adapter.NetBarAdapter;
import com.hello.octopus.order.bean.NetBean;
import com.hello.octopus.order.bean.SeatOrder;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class OrderFragment extends BaseFragment implements View.OnClickListener {
    public ImageView iv_left;
    MZBannerView banner;
    private ImageView iv_right;
    public LinearLayout ll_current_order;
    private TextView tv_order_empty;

    /**
     * Pull-to-refresh and initViews both post what = 1 here, so they share one entry point to
     * getDatas. The Handler is bound to the looper of the thread that builds the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getDatas();
                    break;
            }

        }
    };
    private PullToRefreshListView list_net;
    /**
     * Banner items in page order. The page-click listener indexes this list by the banner
     * position, so it must stay in step with the pages set in getImageUrl.
     */
    List<ItemArticle> headerArticles;

    private NetBarAdapter adapter;
    private ArrayList<NetBean> netBeanArrayList;

    /**
     * Picture URLs in the same order as headerArticles, passed whole to the photo preview together
     * with the tapped item's index.
     */
    ArrayList<String> images = new ArrayList<>();
    private String url = "";
    /**
     * Start time in milliseconds for getHour; while it is 0, getHour does nothing.
     */
    long timeDate = 0L;
    /**
     * Latest current seat order from the server. It stays null until getCurrentOrder gets a
     * success response, and while it is null the panel buttons do nothing.
     */
    SeatOrder order;

    @Override
    protected int setViewLayout() {

        return R.layout.fragment_order;
    }

    @Override
    protected void findViews(View view) {
        headerArticles = new ArrayList<>();
        ll_current_order = (LinearLayout) view.findViewById(R.id.ll_current_order);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_order_empty = (TextView) view.findViewById(R.id.tv_order_empty);
        // The banner lives in a separately inflated header view, which is attached to the list
        // further down with addHeaderView.
        View headerView = View.inflate(instance, R.layout.header_list2, null);
        //设置轮播控件
        banner = (MZBannerView) headerView.findViewById(R.id.bannerContainer);
        banner.setDelayedTime(3000);
        banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // The position is the page index, so it also indexes headerArticles.
                ItemArticle headerArticle = headerArticles.get(position);
                // Type "1" opens a web page. Request type "1" builds a signed detail link from the
                // banner id, request type "2" uses requestUrl as the link itself, and any other
                // request type opens the page with no url extra.
                if ("1".equals(headerArticle.getType())) {
                    Intent intent = new Intent(instance, WebViewActivity.class);
                    if ("1".equals(headerArticle.getRequestType())) {
                        if (AppConstants.isDev) {
                            // The sign is the lowercase MD5 of "bannerId=" plus the id plus a
                            // fixed suffix. The host is the QA one when AppConstants.isDev is set.
                            url = AppConstants.HOST_NAME_QA + "/rs/banner_detail?bannerId=" + headerArticle.getRequestUrl() + "&sign=" + Md5Util.encodeLowerCase("bannerId=" + headerArticle.getRequestUrl() + "YOUR_SIGN_SALT");
                        } else {
                            url = AppConstants.HOST_NAME + "/rs/banner_detail?bannerId=" + headerArticle.getRequestUrl() + "&sign=" + Md5Util.encodeLowerCase("bannerId=" + headerArticle.getRequestUrl() + "YOUR_SIGN_SALT");
                        }
                        intent.putExtra("url", url);
                    } else if ("2".equals(headerArticle.getRequestType())) {
                        intent.putExtra("url", headerArticle.getRequestUrl());
                    }
                    instance.startActivity(intent);
                } else if ("2".equals(headerArticle.getType())) {
                    Intent intent = new Intent(instance, PhotoPreviewActivity.class);
                    intent.putExtra("currentImageIndex", headerArticle.position);
                    intent.putStringArrayListExtra("fileList", images);
                    instance.startActivity(intent);
                } else if ("3".equals(headerArticle.getType())) {
                    // Type "3" opens the bar detail for interId, but only for a logged-in user;
                    // otherwise it sends the user to login.
                    if (NotifyCenter.isLogin) {
                        Intent intent = new Intent(instance, NetDetailActivity.class);
                        intent.putExtra("barId", headerArticle.getInterId());
                        instance.startActivity(intent);
                    } else {
                        Intent intent = new Intent(instance, LoginActivity.class);
                        instance.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(instance, PhotoPreviewActivity.class);
                    intent.putExtra("currentImageIndex", headerArticle.position);
                    intent.putStringArrayListExtra("fileList", images);
                    instance.startActivity(intent);
                }
            }
        });
        list_net = (PullToRefreshListView) view.findViewById(R.id.list_net);
        ListView refreshableView = list_net.getRefreshableView();
        refreshableView.addHeaderView(headerView);
        netBeanArrayList = new ArrayList<>();

        adapter = new NetBarAdapter(getActivity(), netBeanArrayList);
        list_net.setAdapter(adapter);

        list_net.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> map = new HashMap<>();
                // The click position also counts list headers, one of them the banner header added
                // above, so the code subtracts 2 to reach the index in netBeanArrayList.
                map.put(NetDetailActivity.BARID, netBeanArrayList.get(i - 2).getId());
                map.put(NetDetailActivity.BARNAME, netBeanArrayList.get(i - 2).getName());

                ActivityRouter.startNetBarDetailActivity(instance, map);
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("netbarId", netBeanArrayList.get(i - 2).getId());
                map1.put("netbarName", netBeanArrayList.get(i - 2).getName());
                // Logs the tapped bar's id and name as an analytics event after navigation starts.
                MobclickAgent.onEvent(getContext(), "HOME_TOUCHNETBAR", map1);

            }
        });

        // 设置下拉刷新参数
        ILoadingLayout startLabels = list_net.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松开刷新");// 下来达到一定距离时，显示的提示
        startLabels.setTextTypeface(Typeface.SANS_SERIF);
        list_net.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull only queues message 1; the spinner is stopped later, in getDatas's
                // response or failure callback.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = "下拉刷新出来了一个item";
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected void initViews() {
        // The first load uses the same handler path as a manual pull.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = "下拉刷新出来了一个item";
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View view) {
        // The two panel buttons change meaning with soState. State "1" (reserved): left shows the
        // unlock password, right cancels. State "2" (in use): left calls staff, right opens the
        // food list for this soId. Any other state, or a null order, does nothing.
        switch (view.getId()) {
            case R.id.iv_left:
                if (order != null) {
                    if (order.getSoState().equals("1"))//预定
                    {
                        DialogHelper.showUnlockPswDialog(instance, "请在预定机位锁屏界面输入", order.getSoUnLockPwd(), null);
                    } else if (order.getSoState().equals("2"))//正在使用
                    {
                        callserver(order);
                    }
                }
                break;
            case R.id.iv_right:
                if (order != null) {
                    if (order.getSoState().equals("1"))//预定
                    {
                        cancle(order);
                    } else if (order.getSoState().equals("2"))//正在使用
                    {
                        Intent intent = new Intent(instance, MyFoodActivity.class);
                        intent.putExtra("soId", order.getSoId());
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    private void cancle(final SeatOrder order) {
        // The request is sent only after the user picks the confirm choice; the cancel choice
        // passes null and sends nothing.
        DialogHelper.showTwoChoiceDialog(instance, "提示", "取消订单则终止预约并释放锁定的主机，且无法退款，确认终止吗？", "取消", "确认", null, new DialogListener() {
            @Override
            public void handleMessage() {
                HashMap<String, String> parametermap = new HashMap<String, String>();
                parametermap.put("soId", order.getSoId());
                StringRequest request = new StringRequest(1, Url.canclecurrentseatorder.getUrl(), new StringRequesetListener() {
                    @Override
                    public void onResponse(String str) {
                        if (!StringUtils.isEmpty(str)) {
                            ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, str);
                            if (result != null) {
                                // Only code "0" counts as success. It clears the has-order flag,
                                // hides the panel and drops the stored reservation. Other codes
                                // and network failures give no feedback.
                                if (result.getCode().equals("0")) {
                                    ToastHelper.shortShow(instance, "取消成功");
                                    NotifyCenter.isHasCurrentOrder = false;
                                    ll_current_order.setVisibility(View.GONE);
                                    NetBarConfig.setResever(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError httpError) {

                    }
                });
                request.setPostParameters(parametermap);
                request.execute();
            }
        });

    }

    private void callserver(final SeatOrder order) {
        // Same confirm-then-POST pattern as cancle. Here success only shows a toast and changes no
        // state.
        DialogHelper.showTwoChoiceDialog(instance, "呼叫网管", "确定要呼叫网管吗?", "取消", "确定", null, new DialogListener() {
            @Override
            public void handleMessage() {
                HashMap<String, String> parametermap = new HashMap<String, String>();
                parametermap.put("soId", order.getSoId());
                StringRequest request = new StringRequest(1, Url.callserver.getUrl(), new StringRequesetListener() {
                    @Override
                    public void onResponse(String str) {
                        if (!StringUtils.isEmpty(str)) {
                            ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, str);
                            if (result != null) {
                                if (result.getCode().equals("0")) {
                                    ToastHelper.shortShow(instance, "呼叫成功");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError httpError) {

                    }
                });
                request.setPostParameters(parametermap);
                request.execute();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        // Stops banner autoplay while the fragment is off screen; onResume starts it again.
        banner.pause();
        BaiduStatService.onPause(instance, "OrderFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Full reload: the banner and current-order requests start first, then the bar list request.
     * None of them waits on another, so they may finish in any order.
     */
    public void getDatas() {
        getImageUrl();
        getCurrentOrder();
        // Area and city come from MainActivity's static fields at call time and are also kept in
        // this fragment's fields.
        areaId = MainActivity.area_id;
        cityId = MainActivity.city_id;
        Log.e("areaId", "getDatas: " + areaId);
        Log.e("cityId", "getDatas: " + cityId);
        String location = "";
        if (MainActivity.mainActivity.latlng != null) {
            // The point is "longitude,latitude". For example, longitude 121.5 and latitude 31.2
            // give "121.5,31.2". With no location yet, an empty string is sent.
            location = MainActivity.mainActivity.latlng.longitude + "," + MainActivity.mainActivity.latlng.latitude;
        }
        HashMap<String, String> parametermap = new HashMap<String, String>();
        // A guest sends an empty userId.
        parametermap.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
        parametermap.put("point", location);
        // Only one location filter is sent: areaId if it is non-empty, otherwise cityId, otherwise
        // neither.
        if (!StringUtils.isEmpty(areaId)) {
            parametermap.put("areaId", areaId);
        } else if (!StringUtils.isEmpty(cityId)) {
            parametermap.put("cityId", cityId);
        }
        StringRequest request = new StringRequest(1, Url.barslist.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String str) {
                // Stops the pull-to-refresh spinner whatever the answer; onFailure stops it too.
                list_net.onRefreshComplete();
                if (!StringUtils.isEmpty(str)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, str);
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            try {
                                // On code "0", the "bars" array of the result becomes the new
                                // list. A parse error leaves the old list on screen.
                                List<NetBean> netBeens = JSONUtils.jsonArrayToListBean(NetBean.class, result.getResult().getJSONArray("bars"));
                                // An empty result shows the empty-state text, but the list is
                                // still cleared below, so no stale bars remain.
                                if (netBeens.size() == 0) {
                                    tv_order_empty.setVisibility(View.VISIBLE);
                                } else {
                                    tv_order_empty.setVisibility(View.GONE);
                                }
                                // The list is refilled in place, keeping the same object the
                                // adapter was constructed with, and then the adapter is told to
                                // redraw.
                                netBeanArrayList.clear();
                                netBeanArrayList.addAll(netBeens);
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
                list_net.onRefreshComplete();
                ToastHelper.shortShow(instance, httpError.getMessage());
            }
        });
        request.setPostParameters(parametermap);
        request.execute();
    }

    String areaId = "";
    String cityId = "";

    private void getImageUrl() {

        // Uses the same areaId-then-cityId rule as getDatas for the banner request.
        areaId = MainActivity.area_id;
        cityId = MainActivity.city_id;
        HashMap<String, String> parametermap = new HashMap<String, String>();
        if (!StringUtils.isEmpty(areaId)) {
            parametermap.put("areaId", areaId);
        } else if (!StringUtils.isEmpty(cityId)) {
            parametermap.put("cityId", cityId);
        }
        StringRequest request = new StringRequest(1, Url.order_banner.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String str) {
                if (!StringUtils.isEmpty(str)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, str);
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            try {
                                // headerArticles is replaced on each success, which keeps the
                                // click lookup in step with the pages set below.
                                headerArticles = JSONUtils.jsonArrayToListBean(ItemArticle.class, result.getResult().getJSONArray("bannerList"));
                                // Each item gets its own index as position, which the click
                                // handler passes to the preview. When the new list is empty,
                                // images is left as it was.
                                if (headerArticles.size() > 0) {
                                    images.clear();
                                    for (int i = 0; i < headerArticles.size(); i++) {
                                        ItemArticle itemArticle = headerArticles.get(i);
                                        images.add(itemArticle.getPicUrl());
                                        itemArticle.position = i;
                                    }
                                }
                                //设置轮播数据
                                banner.setPages(headerArticles, new MZHolderCreator() {
                                    @Override
                                    public MZViewHolder createViewHolder() {
                                        return new BannerViewHolder();
                                    }
                                });
                                banner.start();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                ToastHelper.shortShow(instance, httpError.getMessage());
            }
        });
        request.setPostParameters(parametermap);
        request.execute();
    }

    // 广告页适配器
    public static class BannerViewHolder implements MZViewHolder<ItemArticle> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, ItemArticle data) {
            ImageLoaderHelper.displayImage(mImageView, data.getPicUrl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // banner is set in findViews; the null check covers a resume that comes before that.
        if (banner != null) {
            banner.start();
        }
        // isRefreshOrder is a one-shot request from elsewhere. It is cleared before the reload so
        // that a single request triggers one reload.
        if (NotifyCenter.isRefreshOrder) {
            NotifyCenter.isRefreshOrder = false;
            getDatas();
        }
        // After a logout, the order panel is hidden without asking the server.
        if (NotifyCenter.isLogout) {
            ll_current_order.setVisibility(View.GONE);
        }
        // Marks isHasNew true; a later response that finds a current order sets it back to false.
        NotifyCenter.isHasNew = true;

        // The current order is fetched on every resume, whatever the flags say.
        getCurrentOrder();
        // ishasup adds a further request; getCurrentOrder clears it once a valid order comes back.
        if (NotifyCenter.ishasup) {
            getCurrentOrder();
        }
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "OrderFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again: it checks the elapsed-time rule, then
        // consumes the same one-shot refresh flag as onResume.
        if (!hidden) {
            getHour();
            if (NotifyCenter.isRefreshOrder) {
                NotifyCenter.isRefreshOrder = false;
                getDatas();
            }
        }
    }


    /**
     * Refetches the current order when the elapsed time since timeDate, taken modulo one day,
     * holds more than one full hour. nd is 86400 seconds and nh is 3600. For example, 26 hours
     * elapsed is 93600 s, and 93600 % 86400 = 7200, which gives hour 2 and a refresh. 25 hours
     * gives 3600, hour 1, and no refresh. Whole days are dropped by the modulo.
     */
    public void getHour() {
        if (timeDate != 0) {
            Log.d("Time", "现在时间是" + System.currentTimeMillis());
            Log.d("Time", "拿到的时间是" + timeDate);
            long nd = 24 * 60 * 60;
            long nh = 60 * 60;
            // 不足一天的秒数
            long day = ((System.currentTimeMillis() - timeDate) / 1000) % nd;
            // 计算差多少小时
            long hour = day / nh;
            Log.d("Time", "hour是" + hour);
            if (hour > 1) {
                getCurrentOrder();
            }
        }
    }

    public void getCurrentOrder() {
        // Guests get no request at all, so the panel keeps whatever state it had.
        if (NotifyCenter.isLogin) {

            HashMap<String, String> parametermap = new HashMap<String, String>();
            parametermap.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
            StringRequest request = new StringRequest(1, Url.getCurrentseatorder.getUrl(), new StringRequesetListener() {
                @Override
                public void onResponse(String str) {
                    if (!StringUtils.isEmpty(str)) {
                        ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, str);
                        if (result != null) {
                            if (result.getCode().equals("0")) {
                                try {
                                    // The "so" object of the result is stored in the order field
                                    // before it is checked, so order may end up non-null but
                                    // without an order number.
                                    order = JSONUtils.jsonObjectToBean(SeatOrder.class, result.getResult().getJSONObject("so"));
                                    // An order counts only when it has a non-empty order number.
                                    // Such an order sets the shared flags, stores the reservation
                                    // and shows the panel.
                                    if (order != null && !StringUtils.isEmpty(order.getSoOrderNo())) {
                                        NotifyCenter.isHasCurrentOrder = true;
                                        NotifyCenter.isHasNew = false;
                                        NotifyCenter.ishasup = false;
                                        NetBarConfig.setResever(order);
                                        ll_current_order.setVisibility(View.VISIBLE);
                                        // The icons set here must match the actions chosen in
                                        // onClick: unlock and cancel for state "1", call and food
                                        // for state "2".
                                        if (order.getSoState().equals("1"))//预定
                                        {
                                            iv_left.setImageResource(R.drawable.main_unlock);
                                            iv_right.setImageResource(R.drawable.main_cancle);
                                        } else if (order.getSoState().equals("2"))//正在使用
                                        {
                                            iv_left.setImageResource(R.drawable.main_call);
                                            iv_right.setImageResource(R.drawable.main_myfood);
                                        }
                                    } else {
                                        // No valid order: the panel is hidden and the stored
                                        // reservation is cleared.
                                        ll_current_order.setVisibility(View.GONE);
                                        NetBarConfig.setResever(null);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Non-zero codes show the server's message; network failures are
                                // silent.
                                ToastHelper.shortShow(instance, result.getMsg());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpError httpError) {

                }
            });
            request.setPostParameters(parametermap);
            request.execute();
        }
    }
}
