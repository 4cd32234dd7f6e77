/*
 * Shows one player's detail page: a detail record is fetched by the id passed in the intent, and
 * the response fills the header (title, name, age with sex icon, favorite box, labels, cover
 * images). The same response fills two LineFragment pages in a pager. Service categories are split
 * into an online list and an offline list, one per page, and switchLine keeps the two tab labels
 * and the pager page in step. mPlayerDetail stays null until a response parses, so report, share,
 * favorite and messaging check it first. showDetail needs the views and fragments that findViews
 * creates. The title bar's more-menu leads to report, share and rules; report and share require
 * login first.
 */
package com.hello.octopus.mall.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.GFViewPager;

import com.dream.base.BaseFragmentActivity;
import com.dream.base.common.StringUtil;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.Info.adapter.F_ViewPageAdapter;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.CoverImgHelper;
import com.hello.octopus.mall.bean.CoverImage;
import com.hello.octopus.mall.bean.GoodsAdapterBean;
import com.hello.octopus.mall.bean.PlayerDetailBean;
import com.hello.octopus.mall.bean.ServiceCategory;
import com.hello.octopus.mall.fragment.LineFragment;
import com.hello.octopus.order.activity.RulePlayerWebActivity;
import com.hello.octopus.report.activity.HeadPlayerActivity;
import com.hello.octopus.report.activity.ReportPlayerActivity;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.JSONHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LabelUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.PlayerHttpUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.ShareUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.BottomReDialog;
import com.hello.octopus.view.FlowLayout;
import com.hello.octopus.view.StickHeadScrollView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:陪玩主页详情
 */
@Router("goodsDetail")
public class GoodsDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Pager whose adapter holds the online fragment at index 0 and the offline fragment at index
     * 1; switchLine and the page listener rely on that order.
     */
    private GFViewPager viewPager;
    private boolean isLoading = false;
    /**
     * Id read from the intent extra "bundle"; it is sent in the detail request and also used by
     * copy() to build the link.
     */
    private String accompanyId;

    /**
     * Filled once in findViews in the order online, then offline, and handed to the pager adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private LineFragment offLineFragment;
    private LineFragment onLineFragment;

    private StickHeadScrollView mStickHeadScrollView;

    /**
     * Null until getDetail's response parses; each action that reads it checks for null first.
     */
    private PlayerDetailBean mPlayerDetail;

    private GFViewPager vpImgPager;
    private ImageView ivSendPrivateMessage;
    private TextView tvName;
    private TextView tvAge;

    private CheckBox cb_favorite;
    //标签
    private FlowLayout flLabelContent;
    private TextView tvImgIndex;

    //在线或者线下
    private TextView tv_offline;
    private TextView tv_online;

    /**
     * The tab row that StickHeadScrollView.resetHeight receives together with the content pager in
     * findViews.
     */
    private View ll_tab;// 需要悬浮的额部局
    private View ll_head;// 需要悬浮的头部局

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
    }

    @Override
    protected void getExtraData() {

    }

    @Override
    protected void findViews() {
        // The right title icon opens the bottom more-menu of report, share, rules and cancel.
        commonTitleView.setRightIcon(R.drawable.mall_more, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });

        // Must run first: it assigns mStickHeadScrollView, ll_tab and the tab labels, which
        // switchLine and resetHeight below read.
        initHeadView();
        viewPager = (GFViewPager) findViewById(R.id.vPager_container);

        // Both pages are the same fragment class; only the data passed to each one in showDetail
        // differs.
        onLineFragment = new LineFragment();
        offLineFragment = new LineFragment();
        fragments.add(onLineFragment);
        fragments.add(offLineFragment);
        F_ViewPageAdapter mAdapter = new F_ViewPageAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        // Marks the online tab and page 0 as selected before any data arrives; showDetail may
        // later switch to offline.
        switchLine(true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the tab labels the same way a tab click does: position 0 is
                // online and any other position is offline.
                if (position == 0) {
                    switchLine(true);
                } else {
                    switchLine(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after the adapter is set and the initial page is chosen, so the scroll view gets
        // both the tab row and the populated pager.
        mStickHeadScrollView.resetHeight(ll_tab,viewPager);


    }

    private void initHeadView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvImgIndex = (TextView) findViewById(R.id.tv_img_index);
        vpImgPager = (GFViewPager) findViewById(R.id.vp_img_pager);
        flLabelContent = (FlowLayout) findViewById(R.id.fl_label_content);
        ivSendPrivateMessage = findViewById(R.id.iv_send_private_message);
        ivSendPrivateMessage.setOnClickListener(this);
        cb_favorite = findViewById(R.id.cb_favorite);
        cb_favorite.setOnClickListener(this);

        tv_online = findViewById(R.id.tv_online);
        tv_offline = findViewById(R.id.tv_offline);
        tv_online.setOnClickListener(this);
        tv_offline.setOnClickListener(this);

        ll_tab = findViewById(R.id.ll_tab);
        ll_head = findViewById(R.id.ll_head);
        mStickHeadScrollView =  (StickHeadScrollView) findViewById(R.id.sv);
    }

    /**
     * Builds a fresh bottom dialog on each tap; its buttons are wired in bindView once the dialog
     * layout is inflated.
     */
    private void showMoreMenu() {
        MobclickAgent.onEvent(instance, "GIRLDETAIL_MORE_TOUCH");
        final BottomReDialog
                mBottomDialog = new BottomReDialog(this);
        mBottomDialog.setResId(R.layout.dialog_layout_detail_more);
        mBottomDialog.setViewListener(new BottomReDialog.ViewListener() {
            @Override
            public void bindView(View view) {
                view.findViewById(R.id.tv_go_report_player).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reporting needs the player id, so before the detail has loaded the menu
                        // just closes.
                        if (null == mPlayerDetail) {
                            mBottomDialog.dismiss();
                            return;
                        }
                        LogUtils.d("go report  sisterID" + mPlayerDetail.getAccompanyId());
                        // Logged-out users go to login instead; the dialog is dismissed in both
                        // branches.
                        if (NotifyCenter.isLogin) {
                            MobclickAgent.onEvent(instance, "GIRLDETAIL_REPORT_TOUCH");

                            Intent intent = new Intent(instance, ReportPlayerActivity.class);
                            intent.putExtra(HeadPlayerActivity.INTENT_REPORTED_USER, String.valueOf(mPlayerDetail.getAccompanyId()));
                            startActivity(intent);
                        } else {
                            ActivityRouter.startLoginActivity(instance);
                        }
                        mBottomDialog.dismiss();
                    }
                });

                // Dismisses the menu first so that share() can open its own dialog, or the login
                // screen, in its place.
                view.findViewById(R.id.tv_go_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.dismiss();
                        share();
                    }
                });

                view.findViewById(R.id.tv_go_player_rule).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.dismiss();
                        Intent intent = new Intent(instance, RulePlayerWebActivity.class);
                        startActivity(intent);
                        MobclickAgent.onEvent(instance, "ACCOMPANYORDER_RULES_TOUCH");

                    }
                });

                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.dismiss();

                        MobclickAgent.onEvent(instance, "GIRLDETAIL_CANCEL_TOUCH");
                    }
                });

            }
        });

        mBottomDialog.show();

    }

    private void share() {
        // Sharing needs a logged-in user; otherwise only the login screen opens and no dialog is
        // shown.
        if (!NotifyCenter.isLogin) {
            ActivityRouter.startLoginActivity(instance);
        } else {
            MobclickAgent.onEvent(instance, "GIRLDETAIL_MORE_TOUCH");
            final BottomReDialog
                    mBottomDialog = new BottomReDialog(this);
            mBottomDialog.setResId(R.layout.dialog_share_sister);
            mBottomDialog.setViewListener(new BottomReDialog.ViewListener() {
                @Override
                public void bindView(View view) {
                    // Every platform option dismisses the dialog and then calls share_Third with
                    // its SHARE_MEDIA value; copy and cancel do not go through share_Third.
                    view.findViewById(R.id.tv_weixin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomDialog.dismiss();
                            share_Third(SHARE_MEDIA.WEIXIN);
                        }
                    });
                    view.findViewById(R.id.tv_wx_friend).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomDialog.dismiss();
                            share_Third(SHARE_MEDIA.WEIXIN_CIRCLE);
                        }
                    });
                    view.findViewById(R.id.tv_qq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomDialog.dismiss();
                            share_Third(SHARE_MEDIA.QQ);
                        }
                    });

                    view.findViewById(R.id.tv_qzone).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomDialog.dismiss();
                            share_Third(SHARE_MEDIA.QZONE);
                        }
                    });

                    view.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomDialog.dismiss();
                            copy();
                        }
                    });

                    view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomDialog.dismiss();
                        }
                    });
                }
            });
            mBottomDialog.show();

        }
    }

    /**
     * Builds the unsigned link from the intent id rather than from mPlayerDetail, so it works
     * before the detail loads. For id 12 the result is base + "?accompanyId=12&deviceType=1"; a
     * null id becomes the text "null".
     */
    private void copy() {
        String click_url = Url.shareSister.getUrl();
        click_url = click_url.concat("?")
                .concat("accompanyId=").concat(""+ accompanyId)
                .concat("&deviceType").concat("=1");
        SUtils.toCopy(instance, click_url);

    }

    private void share_Third(SHARE_MEDIA share_MEDIA) {
        // Shared content needs the nickname and image from the loaded detail, so nothing happens
        // until it exists.
        if (null == mPlayerDetail) {
            return;
        }
        Integer accompanyId = mPlayerDetail.getAccompanyId();
        // The first cover image is used as the share thumbnail, falling back to the head picture
        // when the image list is empty.
        List<CoverImage> images = mPlayerDetail.getAccompanyImages();
        String headPic = (null != images && images.size() > 0)
                ? images.get(0).getFilePath() : mPlayerDetail.getHeadPic();
        String name = mPlayerDetail.getNickName();
        LogUtils.d("accompanyId:" + accompanyId);
        LogUtils.d("headPic:" + headPic);
        LogUtils.d("name:" + name);


        String click_url = Url.shareSister.getUrl();
        click_url = click_url.concat("?")
                .concat("accompanyId=").concat(""+accompanyId)
                .concat("&deviceType").concat("=1");

        // The map used for the signature holds the same two key/value pairs as the query string.
        // The resulting sign is appended as a third parameter, for example
        // "?accompanyId=12&deviceType=1&sign=<value>".
        HashMap<String, String> hashmp = new HashMap<>();
        hashmp.put("accompanyId", "" + accompanyId);//陪玩的Id，姐姐
        hashmp.put("deviceType", "1");//	string	否	设备类型(App 或者 H5 1:App  2:H5 默认为1:App)
        String sign = StringUtil.parseToSign(hashmp);

        click_url = click_url.concat("&sign=").concat(sign);

        LogUtils.d("click_url:" + click_url);
        String title = "友娱优咖";
        // The nickname is the first part of the share description; a null nickname becomes the
        // text "null".
        String description = name + "--陪玩宝贝在等您哦";
        ShareUtils.shareWeb(instance, click_url, title, description, headPic, share_MEDIA);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics services get paired resume/pause calls with the same page name, so time
        // spent on this screen is counted.
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance,"GoodsDetailActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance,"GoodsDetailActivity");

    }

    private void
    sendmessage(PlayerDetailBean mPlayerDetail) {
        // The message target's ids, nickname and avatar all come from the loaded detail; while it
        // is null the tap does nothing.
        if (null != mPlayerDetail) {
            String userId = mPlayerDetail.getUserId();
            String nickName = mPlayerDetail.getNickName();
            String headPic = mPlayerDetail.getHeadPic();
            String userEn = mPlayerDetail.getAccompanyUserIdIdEn();
            SUtils.sendMessage(instance, userId, nickName, headPic, userEn);
        }
    }

    /**
     * Lists passed to the fragments. showDetail appends to them and never clears them, so each
     * call adds to what is already there.
     */
    List<GoodsAdapterBean> mOnLineList = new ArrayList<>();
    List<GoodsAdapterBean> mOffLineList = new ArrayList<>();

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no intent, accompanyId stays null and the request below still runs with that null
        // id.
        if (null != intent) {
            accompanyId = getIntent().getStringExtra("bundle");
            initRecyclerView();
        } else {
            LogUtils.d("initData: intent 为空");
        }

        getDetail();
    }

    private void getDetail() {
        LogUtils.d("GoodsDetailActivity.getDetail" +
                " | accompanyId:" + accompanyId);
        HashMap<String, String> params = new HashMap<>();
        // Stays null for a guest, so the request sends a null userId; when logged in, the server
        // receives the current user's id.
        String userId = null;
        User u = NetBarConfig.getUser();
        if (u != null) {
            userId = u.getUserId();
        }
        params.put("accompanyId", accompanyId);
        params.put("userId", userId);
        StringRequest request = new StringRequest(1, Url.getPlayerDetail.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("getDetail.response: " + response);
                // An empty body is ignored silently. A non-"0" code is only logged, and a parse
                // failure in the try block is only logged, so the page keeps its empty state.
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult.getCode().equals("0")) {
                        try {
                            mPlayerDetail = JSONHelper.parseObject(responseResult.getResult(), PlayerDetailBean.class);
                            showDetail();
                        } catch (Exception e) {
                            LogUtils.d("onResponse: " + e.getMessage());
                        }
                    } else {
                        LogUtils.d("onResponse: " + responseResult.getMsg());
                    }
                }

            }

            @Override
            public void onFailure(HttpError e) {
                // Only transport failures reach this branch and show a toast; server-side error
                // codes are handled in onResponse without one.
                ToastHelper.shortShow(instance, "请求失败");
                LogUtils.d("onFailure: " + e.getLocalizedMessage());
            }
        });
        request.setPostParameters(params);
        request.execute();
    }

    private void showDetail() {
        if (null != mPlayerDetail) {
            String name = mPlayerDetail.getNickName();
            // The player's nickname becomes the title bar text.
            commonTitleView.setTitle(name);
            bindLabels(mPlayerDetail.getLabels());
            bindImageCover(mPlayerDetail.getAccompanyImages());
            bindHeadView(mPlayerDetail);


            List<ServiceCategory> scs = mPlayerDetail.getServiceCategorys();
            int size = scs.size();
            // Mode 1 goes to the online list and every other mode goes to offline. For modes [1,
            // 2, 2], online gets 1 item and offline gets 2.
            for (int i = 0; i < size; i++) {
                ServiceCategory sc = scs.get(i);
                //模式(1:线上,2:线下)    ： 1  在线    2 线下
                if (sc.getMode() == 1) {
                    mOnLineList.add(new GoodsAdapterBean(sc));
                } else {
                    mOffLineList.add(new GoodsAdapterBean(sc));
                }
            }

            // Opens the first non-empty side: online is preferred, offline is used when only it
            // has items. If both are empty, the online label is marked selected and the pager is
            // left where it is.
            if (mOnLineList.size() > 0) {
                switchLine(true);
            } else if (mOffLineList.size() > 0) {
                switchLine(false);
            } else {
                tv_online.setSelected(true);

            }

            // Data is pushed after the tab choice, and both fragments get the full detail bean
            // alongside their own list.
            onLineFragment.addData(mOnLineList);
            offLineFragment.addData(mOffLineList);

            onLineFragment.setPlayerDetailBean(mPlayerDetail);
            offLineFragment.setPlayerDetailBean(mPlayerDetail);

            // Scrolls back to the top once the content has grown.
            mStickHeadScrollView.smoothScrollTo(0,0);
        }
    }

    private void initRecyclerView() {
    }


    /**
     * @param strLabel 设置标签
     */
    public void bindLabels(String strLabel) {
        // An empty or null string leaves existing labels in place. Otherwise old labels are
        // removed first so repeated binds don't stack. For "a,b,c" three labels are added.
        if (!StringUtils.isEmpty(strLabel)) {
            flLabelContent.removeAllViews();
            String[] labels = strLabel.split(",");
            LabelUtils labelUtils = new LabelUtils(this);
            for (int i = 0; i < labels.length; i++) {
                TextView textView = labelUtils.obtainRandomLabel(labels[i]);
                flLabelContent.addView(textView);
            }
        }
    }

    /**
     * 绑定封面图
     *
     * @param imgList
     */
    public void bindImageCover(List<CoverImage> imgList) {
        // A null or empty list leaves the cover pager as it was. Otherwise a new helper binds the
        // pager and the index text to the list.
        if (null != imgList && imgList.size() > 0) {
            CoverImgHelper mHelper = new CoverImgHelper(this, vpImgPager, tvImgIndex);
            mHelper.setImgUrl(imgList);
        }
    }

    /**
     * 绑定头部信息
     *
     * @param bean
     */
    public void bindHeadView(PlayerDetailBean bean) {
        tvName.setText(bean.getNickName());
        boolean isCollection;
        String isCollectionStr = bean.getIsCollection();//1：是 非1：否(默认为空)
        // Unchecked only for an empty value or "0"; any other value, such as "1", checks the box.
        if (StringUtils.isEmpty(isCollectionStr) || "0".equals(isCollectionStr)) {
            isCollection = false;
        } else {
            isCollection = true;
        }
        cb_favorite.setChecked(isCollection);
        String age = bean.getAge();
        // An empty age leaves the text as it was, but the sex icon below is still set.
        if (!StringUtils.isEmpty(age)) {
            tvAge.setText(age);
        }
        String sex = bean.getSex();//(性别)1: 男 2:女 0:保密(默认为0)

        // Only "1" gets the man icon; "2", "0", empty or null all get the woman icon.
        if ("1".equals(sex)) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_man);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // 32 by 32 pixels; without bounds the icon would not show.
            drawable.setBounds(0, 0, 32, 32);
            tvAge.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_woman);
            drawable.setBounds(0, 0, 32, 32);
            tvAge.setCompoundDrawables(drawable, null, null, null);
        }

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void onClick(View v) {
        // Each case is one of the views registered with this listener; the send-message icon falls
        // through to share the tv_reset handling.
        switch (v.getId()) {
            case R.id.iv_send_private_message://发消息
            case R.id.tv_reset:
                callService();
                break;
            case R.id.cb_favorite://收藏or取消收藏
                // By the time onClick runs, the checkbox has already toggled itself; toCollect
                // decides whether that toggle stays.
                toCollect();
                break;
            case R.id.tv_online://点击在线
                switchLine(true);
                break;
            case R.id.tv_offline://点击线下
                switchLine(false);
                break;
        }

    }

    /**
     * Selects exactly one of the two tab labels and moves the pager to the matching page: 0 for
     * online, 1 for offline. Calling setCurrentItem on the page already shown leaves the pager as
     * it is.
     */
    private void switchLine(boolean isOnLine) {
        if (isOnLine) {//选中在线
            tv_online.setSelected(true);
            tv_offline.setSelected(false);
            viewPager.setCurrentItem(0);
        } else {//选中线下
            tv_online.setSelected(false);
            tv_offline.setSelected(true);
            viewPager.setCurrentItem(1);

        }
    }

    /**
     * 收藏或者取消收藏
     */
    private void toCollect() {
        // With no detail loaded there is no id to send, so the box is flipped back to undo the
        // toggle the click just made.
        if (null == mPlayerDetail) {
            cb_favorite.setChecked(!cb_favorite.isChecked());
            return;
        }
        // The request goes out with the player id; the box keeps the state the click gave it.
        PlayerHttpUtils pht = new PlayerHttpUtils(this);
        String accompanyId = String.valueOf(mPlayerDetail.getAccompanyId());
        pht.collectOrCancel(accompanyId);
    }

    /**
     * 给陪玩发私信
     */
    private void callService() {
        // The tap event is recorded before the login check, so taps by logged-out users are
        // counted too.
        MobclickAgent.onEvent(instance, "GIRLDETAIL_PRIVATELETTER_TOUCH");
        if (NotifyCenter.isLogin) {
            sendmessage(mPlayerDetail);
        } else {
            ActivityRouter.startLoginActivity(instance);
        }
    }


}
