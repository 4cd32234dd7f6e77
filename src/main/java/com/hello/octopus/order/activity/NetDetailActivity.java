/*
 * Shows the detail page of one net bar, picked by the barId intent extra. initData reads the
 * extras and calls getData, which posts the user id, current location and bar id. It then fills
 * the name, address, labels, banner pictures, share URL and collect button from the parsed reply.
 * Below the header a pager holds a food-ordering page and a seat-ordering page; the tabs, the
 * pager listener, the back button and the back key keep flag in step with the visible page. The
 * loaded bean, the bar id and several views sit in static fields, and share, map and collect do
 * nothing, or reset the button, while bean is still null.
 */
package com.hello.octopus.order.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseFragmentActivity;
import com.dream.base.common.Md5Util;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.Info.adapter.F_ViewPageAdapter;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.activity.MyFriendActivity;
import com.hello.octopus.order.adapter.DetailPicsAdapter;
import com.hello.octopus.order.bean.NetDetail;
import com.hello.octopus.order.fragment.OrderFoodsFragement;
import com.hello.octopus.order.fragment.OrderSeatsFragment;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.FlowLayout;
import com.hello.octopus.view.MyViewPager;
import com.hello.octopus.view.StickHeadScrollView;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Router annotation registers this screen under the route name netbardetail.
 */
@Router("netbardetail")
public class NetDetailActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys that initData reads into barId and barName.
     */
    public static String BARID = "barId";
    public static String BARNAME = "barName";
    /**
     * Set in initData and used by the detail request, the collect request, the share URL and the
     * friend-share intent; it holds the empty string until initData runs.
     */
    public static String barId = "";
    public static String barName = "";
    RelativeLayout rl_back;
    TextView net_title;
    ImageView net_share;
    ShineButton net_collect;
    private TextView tv_notice;
    TextView tv_orderfoods;
    TextView tv_orderseats;
    /**
     * Static, so the scroll view can be reached from other classes; findViews hands it the tab row
     * and pager through resetHeight.
     */
    public static StickHeadScrollView mStickHeadScrollView;
    public static int height = 0;
    LinearLayout ll_stickhead;
    LinearLayout ll_tab;
    /**
     * The pager's page order is fixed in findViews: index 0 is the food page, index 1 the seat
     * page.
     */
    public static MyViewPager viewPager;
    List<Fragment> fragments;
    public static OrderFoodsFragement orderFoodsFragement;
    OrderSeatsFragment orderSeatsFragment;
    public static TextView tv_regionMark;
    public static TextView tv_regionPrice;
    public static ImageView iv_close;
    FrameLayout fr_pics;
    RecyclerView listview_pics;
    DetailPicsAdapter adapter;
    List<NetDetail.ResultBean.BannerListBean> beans;
    View view;
    private TextView tv_name;
    private TextView tv_net_loc;
    private ImageView img_phone;
    private ImageView img_map;
    private FlowLayout ll_lable_content;
    public static LinearLayout ll_head;
    public static LinearLayout ll_ischooseTop;
    String shareUrl = "";
    String cover = "";
    /**
     * Stays null until a detail reply with code "0" is parsed, so each action that reads it checks
     * for null first.
     */
    public static NetDetail.ResultBean.InterBean bean;
    private SHARE_MEDIA share_MEDIA;
    UMWeb umWeb;
    /**
     * 0 while the food page is shown, 1 while the seat page is shown; rl_back and onBackPressed
     * use it to choose between closing the screen and going back to the food page.
     */
    int flag = 0;
    Handler handler;
    /**
     * Returns false, so the base title bar is not shown; this layout's own header with rl_back,
     * net_title and the share and collect buttons takes its place.
     */
    @Override
    protected boolean isShowTitleView() {
        return false;
    }

    /**
     * Looks up every view, wires this activity as click listener, and builds the banner list and
     * the two-page pager; initData writes into net_title, so views must be found before it runs.
     */
    @Override
    protected void findViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        net_title = (TextView) findViewById(R.id.net_title);
        net_share = (ImageView) findViewById(R.id.net_share);
        net_collect = (ShineButton) findViewById(R.id.img_collect);
        rl_back.setOnClickListener(this);
        net_share.setOnClickListener(this);
        net_collect.setOnClickListener(this);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        view = (View) findViewById(R.id.view_line2);

        ll_ischooseTop = (LinearLayout) findViewById(R.id.rl_ischoose_top);

        tv_regionMark = (TextView) findViewById(R.id.tv_regionMark);
        tv_regionPrice = (TextView) findViewById(R.id.tv_regionPrice);
        iv_close = (ImageView) findViewById(R.id.close_iv);
        // The close icon only hides the ll_ischooseTop bar; it does not change page or flag.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_ischooseTop.setVisibility(View.GONE);
            }
        });
        fr_pics = (FrameLayout) findViewById(R.id.fr_pics);
        //图片
        listview_pics = (RecyclerView) findViewById(R.id.listView_pics);
        // A horizontal layout manager lays the banner pictures out in a single sideways-scrolling
        // row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(instance);
        //0是横行 1是竖行
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listview_pics.setLayoutManager(linearLayoutManager);
        // Starts with an empty list; getData later sets a new adapter holding the loaded banners.
        beans = new ArrayList<>();
        adapter = new DetailPicsAdapter(instance, beans);
        listview_pics.setAdapter(adapter);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_net_loc = (TextView) findViewById(R.id.tv_net_loc);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        img_map = (ImageView) findViewById(R.id.img_map);
        ll_lable_content = (FlowLayout) findViewById(R.id.ll_lable_content);
        img_map.setOnClickListener(this);
        img_phone.setOnClickListener(this);
        tv_orderfoods = (TextView) findViewById(R.id.tv_orderfoods);
        tv_orderseats = (TextView) findViewById(R.id.tv_orderseats);
        tv_orderseats.setOnClickListener(this);
        tv_orderfoods.setOnClickListener(this);

        viewPager = (MyViewPager) findViewById(R.id.container_order);

        orderFoodsFragement = new OrderFoodsFragement();
        orderSeatsFragment = new OrderSeatsFragment();

        // The add order sets the page indexes that the tab clicks, the back handling and the page
        // listener rely on (0 food, 1 seats).
        fragments = new ArrayList<Fragment>();
        fragments.add(orderFoodsFragement);
        fragments.add(orderSeatsFragment);

        F_ViewPageAdapter adapter = new F_ViewPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(pagechangelistener);

        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        ll_tab.setFocusable(true);
        ll_tab.setFocusableInTouchMode(true);
        ll_tab.requestFocus();
        ll_stickhead = (LinearLayout) findViewById(R.id.ll_stickhead);
        mStickHeadScrollView = (StickHeadScrollView) findViewById(R.id.sv);
        // Runs last, because it needs both the tab row and the pager already looked up.
        mStickHeadScrollView.resetHeight(ll_tab, viewPager);
    }

    /**
     * Dispatches clicks by view id after the base class's handler has run.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.net_share:
                // Sharing reads the bar's name and cover from bean, so nothing happens until the
                // detail reply has loaded.
                if (bean == null) {
                    break;
                }
                if (NotifyCenter.isLogin) {
                    // The three listeners handle, in order, sharing to an in-app friend through
                    // MyFriendActivity, sharing to WEIXIN and sharing to WEIXIN_CIRCLE.
                    DialogHelper.shareDialog2(instance, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            //跳转到分享页面
                            Intent intent = new Intent(instance, MyFriendActivity.class);
                            String content = "";
                            String Url = "";
                            // content and Url start as empty strings and are only replaced when
                            // the source is not empty, so the extras carry a string rather than
                            // null.
                            if (!StringUtils.isEmpty(bean.getName())) {
                                content = bean.getName();
                            }
                            if (!StringUtils.isEmpty(shareUrl)) {
                                Url = shareUrl;
                            }
                            intent.putExtra("content", content);
                            intent.putExtra("url", Url);
                            intent.putExtra("cover", bean.getCover());
                            intent.putExtra("type", "2");
                            intent.putExtra("barId", barId);
                            startActivity(intent);
                        }
                    }, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            // share_MEDIA must be set before share_Third, which reads this field
                            // to pick its branch.
                            share_MEDIA = SHARE_MEDIA.WEIXIN;
                            String content = "";
                            if (!StringUtils.isEmpty(bean.getName())) {
                                content = bean.getName();
                            }
                            share_Third(content);
                        }
                    }, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            share_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE;
                            String content = "";
                            if (!StringUtils.isEmpty(bean.getName())) {
                                content = bean.getName();
                            }
                            share_Third(content);
                        }
                    });
                    MobclickAgent.onEvent(instance, "NETBARDETAIL_SHARE");
                } else {
                    ActivityRouter.startLoginActivity(instance);
                }
                break;
            // When a request can't be made, the button is forced back to unchecked; otherwise
            // makeCollect sets it from the server's reply. The analytics event is logged in every
            // case.
            case R.id.img_collect:
                if (NotifyCenter.isLogin) {
                    if (bean != null) {
                        makeCollect();
                    } else {
                        net_collect.setChecked(false);
                    }
                } else {
                    net_collect.setChecked(false);
                    ActivityRouter.startLoginActivity(instance);
                }
                MobclickAgent.onEvent(instance, "NETBARDETAIL_COLLECTION");
                break;
            // Same logic as onBackPressed: on the food page it closes the screen. On the seat page
            // it hides the choose bar, reselects the food tab, shows page 0 and scrolls to the
            // top.
            case R.id.rl_back:
                if (flag == 0) {
                    finish();
                } else if (flag == 1) {
                    ll_ischooseTop.setVisibility(View.GONE);
                    tv_orderfoods.setSelected(true);
                    tv_orderseats.setSelected(false);
                    viewPager.setCurrentItem(0);
                    mStickHeadScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
                MobclickAgent.onEvent(instance, "NETBARDETAIL_BACK");
                break;
            case R.id.img_map:
                if (bean == null) {
                    break;
                }
                Intent intent1 = new Intent(instance, LocationActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("netBean", bean);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                MobclickAgent.onEvent(instance, "NETBARDETAIL_LOCATION");
                break;
            // Switching to food also re-enables the scroll view's scrolling, which the seat tab
            // switches off.
            case R.id.tv_orderfoods:
                flag = 0;
                tv_orderfoods.setSelected(true);
                tv_orderseats.setSelected(false);
                viewPager.setCurrentItem(0);
                mStickHeadScrollView.SetScrollOrNot(mStickHeadScrollView, true);
                MobclickAgent.onEvent(instance, "NETBARDETAIL_RESERVECOMBO");
                break;
            case R.id.tv_orderseats:
                flag = 1;
                // Scrolls down by the header's current height; for a 600 px header the target is y
                // = 600. The tabs are then swapped and scrolling is switched off.
                mStickHeadScrollView.smoothScrollTo(0, ll_head.getHeight());
                tv_orderfoods.setSelected(false);
                tv_orderseats.setSelected(true);
                viewPager.setCurrentItem(1);
                mStickHeadScrollView.SetScrollOrNot(mStickHeadScrollView, false);
                MobclickAgent.onEvent(instance, "NETBARDETAIL_RESERVESEAT");
                break;
            case R.id.img_phone:
                // Without CALL_PHONE this only asks for it with request code 7 and shows no
                // dialog; a later tap with the permission granted reaches the call dialog.
                if (ContextCompat.checkSelfPermission(instance, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.CALL_PHONE}, 7);
                } else if (bean != null) {
                    DialogHelper.showTwoChoiceDialog(instance, "确认呼叫", bean.getTel(), "取消", "确定", null, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + bean.getTel()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Checked again right before calling, since the permission can change
                            // while the dialog is open; if it is missing, confirming does nothing.
                            if (ActivityCompat.checkSelfPermission(instance, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(intent);

                        }
                    });
                }
                MobclickAgent.onEvent(instance, "NETBARDETAIL_PHONE");
                break;
        }
    }

    /**
     * Session tracking for both analytics services is paired: started in onResume and stopped in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "NetDetailActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "NetDetailActivity");
    }

    /**
     * 网吧细节
     *
     */
    private void getData() {
        // Sends the device position as "longitude,latitude", for example 121.47 and 31.23 give
        // "121.47,31.23". It is empty when MainActivity has no location yet.
        String point = "";
        if (MainActivity.mainActivity.latlng != null) {
            point = MainActivity.mainActivity.latlng.longitude + "," + MainActivity.mainActivity.latlng.latitude;
        }
        HashMap<String, String> parameter = new HashMap<>();
        // userId is empty when the user is not logged in, so the request still goes out for
        // guests.
        parameter.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
        parameter.put("point", point);
        parameter.put("barId", barId);
        StringRequest request = new StringRequest(1, Url.netdetail.getUrl(),
                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            NetDetail responseResult = JSONObject.parseObject(response, NetDetail.class);
                            // Only code "0" counts as success; any other reply leaves every view
                            // and field unchanged.
                            if (responseResult != null && responseResult.getCode().equals("0")) {
                                bean = responseResult.getResult().getInter();
                                if (bean != null) {
                                    tv_name.setText(bean.getName());
                                    tv_net_loc.setText(bean.getAddress());
                                    // Labels and facilities are joined with "#" when both exist,
                                    // for example "A" and "B" give "A#B". If both are empty, the
                                    // label area and the divider line are hidden.
                                    if (!StringUtils.isEmpty(bean.getLabels())) {
                                        if (!StringUtils.isEmpty(bean.getSupportingFacilities())) {
                                            initLable(ll_lable_content, bean.getLabels() + "#" + bean.getSupportingFacilities());
                                        } else {
                                            initLable(ll_lable_content, bean.getLabels());
                                        }
                                    } else {
                                        if (!StringUtils.isEmpty(bean.getSupportingFacilities())) {
                                            initLable(ll_lable_content, bean.getSupportingFacilities());
                                        } else {
                                            ll_lable_content.setVisibility(View.GONE);
                                            view.setVisibility(View.GONE);
                                        }
                                    }

                                    //分享
                                    if (!StringUtils.isEmpty(barId)) {
                                        if (AppConstants.isDev) {
                                            shareUrl = AppConstants.HOST_NAME_QA + "/common/share_bar?barId=" + barId + "&sign="
                                                    + Md5Util.encodeLowerCase("barId=" + barId + "SIGN_SALT_PLACEHOLDER");
                                        } else {
                                            shareUrl = AppConstants.HOST_NAME + "/common/share_bar?barId=" + barId + "&sign="
                                                    + Md5Util.encodeLowerCase("barId=" + barId + "SIGN_SALT_PLACEHOLDER");
                                        }
                                    } else {
                                        ToastHelper.shortShow(instance, "gId为空");
                                    }
                                    cover = bean.getCover();

                                    //是否收藏
                                    if (bean.getIsCollection().equals("0")) {
                                        net_collect.setChecked(false);
                                    } else {
                                        net_collect.setChecked(true);
                                    }
                                }
                                //图片
                                beans = responseResult.getResult().getBannerList();
                                if (beans != null && beans.size() > 0) {
                                    adapter = new DetailPicsAdapter(instance, beans);
                                    listview_pics.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    fr_pics.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError e) {
                        // On failure only a toast is shown; bean and the views keep whatever they
                        // held before.
                        ToastHelper.shortShow(instance, "加载失败，请稍后重试");
                    }
                });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * 第三方分享
     */
    private void share_Third(String share_content) {
        ShareAction share = new ShareAction(instance);
        share.setPlatform(share_MEDIA);
        share.setCallback(new UMShareListener() {
            public void onStart(SHARE_MEDIA platform) {

            }


            public void onResult(SHARE_MEDIA platform) {

                Toast.makeText(instance, "分享完成", Toast.LENGTH_SHORT).show();
            }


            public void onError(SHARE_MEDIA platform, Throwable t) {

                Toast.makeText(instance, "分享错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(instance, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
        // Empty when barId was empty at load time, because shareUrl is only built for a non-empty
        // id.
        String click_url = shareUrl;
        if (share_MEDIA == SHARE_MEDIA.SINA) {
            share.withText("网吧详情\u00a0· " + share_content + shareUrl);
            share.withMedia(new UMImage(instance, cover));
            share.share();

            umWeb = new UMWeb(click_url);
            umWeb.setTitle("网吧详情\u00a0· " + share_content);
            UMImage image = new UMImage(instance, cover);
            umWeb.setThumb(image);
            umWeb.setDescription("友娱--您的订座小帮手");
        } else if (share_MEDIA == SHARE_MEDIA.WEIXIN_CIRCLE) {
            umWeb = new UMWeb(click_url);
            umWeb.setTitle("网吧详情\u00a0· " + share_content);
            UMImage image = new UMImage(instance, cover);
            umWeb.setThumb(image);
            umWeb.setDescription("友娱--您的订座小帮手");
        } else if (share_MEDIA == SHARE_MEDIA.QZONE) {
            share.withText("友娱--您的订座小帮手");
            share.withMedia(new UMImage(instance, cover));
            share.share();

            umWeb = new UMWeb(click_url);
            umWeb.setTitle("网吧详情\u00a0· " + share_content);
            UMImage image = new UMImage(instance, cover);
            umWeb.setThumb(image);
            umWeb.setDescription("友娱--您的订座小帮手");
        } else {
            share.withText("友娱--您的订座小帮手");
            share.withMedia(new UMImage(instance, cover));

            umWeb = new UMWeb(click_url);
            umWeb.setTitle("网吧详情\u00a0· " + share_content);
            UMImage image = new UMImage(instance, cover);
            umWeb.setThumb(image);
            umWeb.setDescription("友娱--您的订座小帮手");
        }
        // Every branch assigns umWeb, so the web link is always attached before the final share.
        share.withMedia(umWeb);
        share.share();
    }

    /**
     * 收藏/取消收藏
     */
    private void makeCollect() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        parameter.put("barId", barId);
        StringRequest request = new StringRequest(1, Url.collectionnetbar.getUrl(),
                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                            if (responseResult != null && responseResult.getCode().equals("0")) {
                                if (bean.getIsCollection().equals("1")) {
                                    net_collect.setChecked(false);
                                    bean.setIsCollection("0");
                                } else {
                                    net_collect.setChecked(true);
                                    bean.setIsCollection("1");
                                }
                                NotifyCenter.isRefreshCollect = true;
                                NotifyCenter.isRefreshOrder = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError e) {
                        // On failure the button is put back to match bean: checked only when
                        // isCollection is "1".
                        net_collect.setChecked(bean != null && "1".equals(bean.getIsCollection()));
                    }
                });
        request.setPostParameters(parameter);
        request.execute();
    }

    @Override
    protected void initData() {
        barId = getIntent().getStringExtra(BARID);
        barName = getIntent().getStringExtra(BARNAME);
        net_title.setText(barName);
        getData();
    }

    /**
     * Updates flag, the tab highlight and the scroll lock from the pager. Using onPageScrolled
     * means this runs during swipes, where position is the leftmost visible page. So a swipe from
     * seats toward food switches to the food state as soon as the drag starts.
     */
    ViewPager.OnPageChangeListener pagechangelistener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position == 0) {
                flag = 0;
                tv_orderfoods.setSelected(true);
                tv_orderseats.setSelected(false);
                mStickHeadScrollView.SetScrollOrNot(mStickHeadScrollView, true);
            } else if (position == 1) {
                flag = 1;
                tv_orderfoods.setSelected(false);
                tv_orderseats.setSelected(true);
                mStickHeadScrollView.SetScrollOrNot(mStickHeadScrollView, false);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Logs the header height, then scrolls down by that height, the same scroll the seat tab
     * makes.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("run: " + ll_head.getHeight());
            mStickHeadScrollView.smoothScrollTo(0, ll_head.getHeight());
        }
    };

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_netdetail;
    }

    /**
     * Does not call the base handler: on the seat page the back key returns to the food page
     * instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(instance, "NETBARDETAIL_BACK");
        if (flag == 0) {
            finish();
        } else if (flag == 1) {
            ll_ischooseTop.setVisibility(View.GONE);
            tv_orderfoods.setSelected(true);
            tv_orderseats.setSelected(false);
            viewPager.setCurrentItem(0);
            mStickHeadScrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * 动态添加标签
     */
    public void initLable(FlowLayout ll_lable_content, String lable) {
        ll_lable_content.removeAllViews();
        List<String> lables = StringUtils.getLable(lable);
        if (lables.size() > 0) {
            for (int i = 0; i < lables.size(); i++) {
                TextView textView = new TextView(instance);
                textView.setText(lables.get(i));
                textView.setBackgroundResource(R.drawable.lable_bg);
                // setTextSize with a bare number uses scaled pixels, while the margins (30 left,
                // 15 bottom) and padding (8 by 5) below are raw pixels.
                textView.setTextSize(10);
                textView.setTextColor(instance.getResources().getColor(R.color.nav_bg_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(30, 0, 0, 15);
                textView.setPadding(8, 5, 8, 5);
                textView.setLayoutParams(params);
                ll_lable_content.addView(textView);
            }
        }
    }
}
