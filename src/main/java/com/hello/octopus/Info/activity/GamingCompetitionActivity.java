/*
 * Shows one competition's detail screen: a cover image, a title, three pages (introduction, reward
 * and rules) in a view pager, and a button that either signs the user up or opens the
 * competition's group chat. Intent extras supply the title, cover, status and competition ID. Each
 * time the screen resumes, it asks the server for the user's state in that competition and
 * relabels the button. The tab labels and the pager are kept in step through onClick and the
 * page-change listener, and both also write the shared static type. A successful sign-up either
 * sends the user to a paid sign-up screen or confirms the sign-up and switches the button to group
 * chat.
 */
package com.hello.octopus.Info.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.GFViewPager;

import com.dream.base.BaseFragmentActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.Info.adapter.F_ViewPageAdapter;
import com.hello.octopus.Info.bean.Gmp;
import com.hello.octopus.Info.bean.Match;
import com.hello.octopus.Info.fragment.CompetitionFragment;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.activity.GroupChatActivity;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 比赛详情的界面,有比赛的简介,奖励,规则等
 */
@Router("gamecompetition")
public class GamingCompetitionActivity extends BaseFragmentActivity implements View.OnClickListener {
    GFViewPager viewPager;
    /**
     * Time of the last click accepted by isFastClick, in milliseconds; being static, the
     * three-second guard is shared by every instance of this screen and starts at zero.
     */
    private static long lastClickTime;
    /**
     * Intent extra keys read in getExtraData and initTitleView; callers starting this screen put
     * the competition ID, cover URL, status and title under these names.
     */
    public static String GMID = "gmId";
    public static String COVER = "cover";
    public static String STATUS = "status";
    public static String NAME = "name";
    /**
     * Filled from the intent extras; status decides in initData whether the sign-up button is
     * shown.
     */
    String cover = "";
    String status = "";
    String name = "";
    //比赛ID
    public static String gmId = "";
    //本界面自己的比赛ID
    private String ownGmId = "";
    ImageView imageView;
    TextView tv_game_info;
    TextView tv_game_reward;
    TextView tv_game_rule;
    //报名
    TextView tv_enter;
    CompetitionFragment infoFragment;

    //用1 2 3来代表 比赛介绍 比赛奖励 比赛规则
    public static String type = "1";
    /**
     * Type codes "1", "2", "3" in page order, used to build one CompetitionFragment per page, so
     * page index i shows type i + 1.
     */
    List<String> types = new ArrayList<>();
    List<Fragment> fragments;

    //isEntered=0表示未报名,1表示已报名
    String isEntered = "";
    /**
     * Set from the server as "1" or "0"; when isEntered is not "0" and isInGroup is neither value,
     * including the empty start value, a button click does nothing.
     */
    String isInGroup = "";
    //群ID 用来加入群组
    String groupId = "";

    /**
     * Taken from the gmp object in the sign-up reply; gmpId is passed on to the paid sign-up
     * screen.
     */
    String gmpId = "";
    String gmpGmId = "";
    String gmpState = "";

    /**
     * Competition details from the last getData reply; the button handler and enter_competition
     * read its ID, title, cover, price flag, time and address, so both need a reply to have
     * arrived first.
     */
    Match match;
    @Override
    protected void findViews() {
        imageView = (ImageView) findViewById(R.id.img_title);
        //tv_game_info:比赛介绍 ;
        tv_game_info = (TextView) findViewById(R.id.tv_game_info);
        //比赛奖励
        tv_game_reward = (TextView) findViewById(R.id.tv_game_reward);
        //比赛规则
        tv_game_rule = (TextView) findViewById(R.id.tv_game_rule);
        viewPager = (GFViewPager) findViewById(R.id.vp_game_competition);
        tv_enter = (TextView) findViewById(R.id.tv_enter);
        // The three tab labels and the button all route to onClick, which tells them apart by view
        // ID.
        tv_enter.setOnClickListener(this);
        tv_game_info.setOnClickListener(this);
        tv_game_rule.setOnClickListener(this);
        tv_game_reward.setOnClickListener(this);
        infoFragment = new CompetitionFragment();
        fragments = new ArrayList<>();
        //比赛介绍
        types.add("1");
        //比赛奖励
        types.add("2");
        //赛事规则
        types.add("3");
        // Builds exactly three pages, matching the three entries just added to types; the loop
        // bound must change with that list.
        for (int i = 0; i < 3; i++) {
            fragments.add(CompetitionFragment.getInstance(types.get(i)));
        }
        F_ViewPageAdapter adapterr = new F_ViewPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapterr);
        viewPager.setCurrentItem(0);
        // Page 0 is shown first, so only its tab starts selected; later changes go through onClick
        // or pagechangelistener.
        tv_game_info.setSelected(true);
        // Swipes reach onPageSelected, which updates the tab selection and type the same way a tab
        // click does.
        viewPager.setOnPageChangeListener(pagechangelistener);
    }


    @Override
    protected boolean isShowTitleView() {
        return true;
    }
    @Override
    protected void initTitleView() {
        super.initTitleView();

        // Title comes from the NAME extra; an empty or missing name leaves the title view's
        // default text.
        name = getIntent().getStringExtra(NAME);
        if (!StringUtils.isEmpty(name)) {
            commonTitleView.setTitle(name);
        }
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        cover = getIntent().getStringExtra(COVER);
        // gmId is static and shared by all instances of this screen; each instance keeps its own
        // ID in ownGmId and puts it back into gmId when it resumes.
        ownGmId = getIntent().getStringExtra(GMID);
        gmId = ownGmId;
        // Status comes only from the intent and is not refreshed by getData.
        status = getIntent().getStringExtra(STATUS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the shared gmId before getData reads it, so a screen coming back to the front
        // asks about its own competition rather than the one opened last. Refetching on every
        // resume also refreshes isEntered, isInGroup and the button text after returning from
        // another screen, such as the paid sign-up screen.
        gmId = ownGmId;
        getData();
        MobclickAgent.onResume(instance);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //报名或加入群聊
            case R.id.tv_enter:
                // Both events are recorded on each press of the button, whichever action follows.
                MobclickAgent.onEvent(instance, "COMPETETIONDETAIL_APPLY");
                MobclickAgent.onEvent(instance, "COMPETETIONDETAIL_ENTERGROUP");
                // Clicks within three seconds of the last accepted one are ignored; for example,
                // presses at 0 ms, 2000 ms and 3500 ms run the action for the first and third
                // only.
                if (!isFastClick()) {
                    //未报名时发起报名请求
                    if (isEntered.equals("0")) {
                        enter_competition();
                    } else {
                        //仍在群组中则进入群聊
                        if (isInGroup.equals("1")) {
                            // Registers the group's name and picture with the chat helper before
                            // opening the chat screen, using the match title and cover URL.
                            Group group = new Group(groupId, match.getGmTitle(), Uri.parse(match.getGmCoverPicUrl()));
                            RongYunConnectUtils.setGroupInfo(group);
                            Intent intent = new Intent(instance, GroupChatActivity
                                    .class);
                            Bundle bundle = new Bundle();
                            // The group passed to the chat screen comes from the groupId returned
                            // by getData or by the sign-up; the cover is the group's picture.
                            bundle.putString("targetGroupId", group.getId());
                            bundle.putString("title", match.getGmTitle());
                            bundle.putString("headpic", match.getGmCoverPicUrl());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (isInGroup.equals("0")) {

                            ToastHelper.shortShow(instance, "您已经不在该群组");
                        }

                    }
                }
                break;

            //比赛信息,比赛规则等
            case R.id.tv_game_info:
                // Each tab case sets type, marks only its own label as selected, and moves the
                // pager to the matching index, which is type minus one.
                type = "1";
                tv_game_info.setSelected(true);
                tv_game_reward.setSelected(false);
                tv_game_rule.setSelected(false);
                viewPager.setCurrentItem(0);
                //比赛描述
                MobclickAgent.onEvent(instance, "COMPETETIONDETAIL_INTRODUCE");
                break;
            case R.id.tv_game_reward:
                type = "2";
                tv_game_info.setSelected(false);
                tv_game_rule.setSelected(false);
                tv_game_reward.setSelected(true);
                viewPager.setCurrentItem(1);
                //奖励
                MobclickAgent.onEvent(instance, "COMPETETIONDETAIL_AWARD");
                break;
            case R.id.tv_game_rule:
                type = "3";
                tv_game_info.setSelected(false);
                tv_game_rule.setSelected(true);
                tv_game_reward.setSelected(false);
                viewPager.setCurrentItem(2);
                //规则
                MobclickAgent.onEvent(instance, "COMPETETIONDETAIL_RULE");
                break;
            default:
                break;
        }

    }

    private void enter_competition() {
        HashMap<String, String> parameter = new HashMap<>();
        // Sends the competition ID from match and the logged-in user's ID, so
        // NetBarConfig.getUser() must return a user here.
        parameter.put("gmId", match.getGmId());
        parameter.put("userId", NetBarConfig.getUser().getUserId());
        StringRequest request = new StringRequest(1, Url
                .entercompetition.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String result) {
                if (!StringUtils.isEmpty(result)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, result);
                    // Only code "0" counts as success; any other code or an unparseable reply
                    // shows the failure toast, and the server message is logged when a reply
                    // object exists. An empty reply body produces no message at all.
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        try {
                            Gmp gmp = JSONUtils.jsonObjectToBean(Gmp.class, responseResult.getResult().getJSONObject
                                    ("gmp"));
                            if (gmp != null) {
                                gmpGmId = gmp.getGmpGmId();
                                gmpId = gmp.getGmpId();
                                gmpState = gmp.getGmpState();
                            }
                            // The new group ID is stored so that a later button click can open
                            // that group's chat.
                            groupId = JSONUtils.getJSONString(responseResult.getResult(), "groupId");
                            //需要付费时跳转到报名界面
                            if (match.getGmIsNeedPrice().equals("1")) {
                                Map<String, String> parameters = new HashMap<>();
                                parameters.put(EnterCompetitionActivity.MATGMPID, gmpId);
                                parameters.put(EnterCompetitionActivity.MATNAME,match.getGmTitle());
                                parameters.put(EnterCompetitionActivity.MATTIME,match.getGmMatTime());
                                parameters.put(EnterCompetitionActivity.MATPLACE, match.getGmMatAddress());
                                parameters.put(EnterCompetitionActivity.MATPRICE, match.getGmMatPrice());
                                ActivityRouter.startEnterCompetitionActivity(instance, parameters);
                            } else {

                                DialogHelper.showRemindDialog(instance, "报名成功", "确定", new DialogListener() {
                                    @Override
                                    public void handleMessage() {
                                        // State changes only after the user confirms the dialog;
                                        // from then on, a click opens the group chat using the
                                        // groupId just stored.
                                        tv_enter.setText("加入群聊");
                                        isEntered = "1";
                                        isInGroup = "1";
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A missing gmp object or a JSON error is printed to the log and
                            // leaves the previous state, with no message shown to the user.
                            e.printStackTrace();
                        }
                    } else {
                        ToastHelper.shortShow(instance, "报名失败");
                        if (responseResult != null) {
                            LogUtils.e("onResponse: " + responseResult.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    @Override
    protected void initData() {
        // The cover image is loaded only when the extra is non-empty.
        if (!StringUtils.isEmpty(cover)) {
            ImageLoaderHelper.displayImage(imageView, cover);
        }
        // Status "1" shows the button and any other non-empty status hides it; an empty or missing
        // status leaves the layout's own visibility.
        if (!StringUtils.isEmpty(status)) {
            if (status.equals("1")) {
                tv_enter.setVisibility(View.VISIBLE);
            } else {
                tv_enter.setVisibility(View.GONE);
            }
        }

    }

    private void getData() {
        // Nothing is fetched when no user is logged in, so match and the flags keep their previous
        // values, which are empty on a first visit.
        if (NotifyCenter.isLogin) {
            HashMap<String, String> parameters = new HashMap<>();
            // Reads the static gmId, which onResume has just set to this screen's own ID.
            parameters.put("gmId", gmId);
            parameters.put("userId", NetBarConfig.getUser().getUserId());
            StringRequest request = new StringRequest(1, Url
                    .getUserMatcher.getUrl(), new StringRequesetListener() {
                @Override
                public void onResponse(String result) {
                    if (!StringUtils.isEmpty(result)) {
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, result);
                        if (responseResult != null && responseResult.getCode().equals("0")) {
                            try {
                                match = JSONUtils.jsonObjectToBean(Match.class, responseResult.getResult()
                                        .getJSONObject("match"));
                                // The three flags are read as strings from the same result object
                                // as the match.
                                isEntered = JSONUtils.getJSONString(responseResult.getResult(), "isEntered");
                                isInGroup = JSONUtils.getJSONString(responseResult.getResult(), "isInGroup");
                                groupId = JSONUtils.getJSONString(responseResult.getResult(), "groupId");
                                // isEntered "0" labels the button for sign-up and "1" for joining
                                // the group chat; any other value keeps the current label.
                                if (!StringUtils.isEmpty(isEntered)) {

                                    if (isEntered.equals("0")) {
                                        tv_enter.setText("立即报名");
                                    } else if (isEntered.equals("1")) {
                                        tv_enter.setText("加入群聊");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    // Shows the request error's own message as the toast text.
                    ToastHelper.shortShow(instance, "" + error.getMessage());
                }
            });
            request.setPostParameters(parameters);
            request.execute();
        }
    }

    /**
     * Only page selection matters here; the two scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener pagechangelistener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors the tab-click cases: positions 0, 1 and 2 set type to "1", "2" and "3" and
            // select the matching label; any other position changes nothing.
            if (position == 0) {
                type = "1";
                tv_game_info.setSelected(true);
                tv_game_reward.setSelected(false);
                tv_game_rule.setSelected(false);
            } else if (position == 1) {
                type = "2";
                tv_game_info.setSelected(false);
                tv_game_rule.setSelected(false);
                tv_game_reward.setSelected(true);
            } else if (position == 2) {
                type = "3";
                tv_game_info.setSelected(false);
                tv_game_rule.setSelected(true);
                tv_game_reward.setSelected(false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_gamingcompetition;
    }

    /**
     * 防止快速点击
     */
    public static synchronized boolean isFastClick() {
        // Static and synchronized, so the check and the timestamp update happen together under one
        // shared timestamp. A rejected click does not move lastClickTime, so tapping steadily
        // every two seconds still gets through every four seconds: 0 ms is accepted, 2000 ms
        // rejected, and 4000 ms accepted.
        boolean rlt = false;
        long tt = System.currentTimeMillis();
        if (tt - lastClickTime < 3 * 1000) {
            rlt = true;
        } else {
            lastClickTime = tt;
            rlt = false;
        }
        return rlt;
    }

}
