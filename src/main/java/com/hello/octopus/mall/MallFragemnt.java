/*
 * Shows a searchable, paged feed of players either as a pull-to-refresh list or as a swipeable
 * card panel, and the switch icon toggles between the two. Search filters start from values saved
 * in NetBarConfig and are replaced by whatever PreferenceActivity returns. search() posts those
 * filters with the current page and the main activity's location, then feeds the results to
 * ListMallHelper and CardSlideHelper. Loading runs through the handler: initViews and the card
 * panel's nextPage callback each send a message, and the handler refreshes the list and then calls
 * search(). currentPage is shared state that swipes increase, failures roll back and new
 * preferences reset to 0.
 */
package com.hello.octopus.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.dream.base.BaseFragment;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.bean.User;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.activity.PreferenceActivity;
import com.hello.octopus.mall.bean.PlayerBean;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.BottomReDialog;
import com.stone.card.library.CardSlidePanel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MallFragemnt extends BaseFragment implements View.OnClickListener {

    private CommonEmptyView commonEmptyView;
    /**
     * Zero-based page index sent as "page". It rises in the card panel's nextPage callback, drops
     * by one on a failed request when above 0, and returns to 0 after preferences come back.
     */
    private int currentPage = 0;
    /**
     * Holds every player added to the cards. It is cleared only when a first page comes back empty
     * or when a new search's first non-empty page arrives.
     */
    private List<PlayerBean> goodsList = new ArrayList<>();
    private CardSlideHelper mCardSlideHelper;
    private CardSlidePanel mSlidePanel;
    //show data switch
    private ImageView iv_mall_switch;
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Every message, whatever its what value, first calls showData on the list helper and then
     * fetches currentPage with search(). The work runs on the looper of the thread that created
     * the fragment, not inside the caller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listMallHelper.showData();
            search();
        }
    };
    ListMallHelper listMallHelper = null;

    /**
     * Game filter used when no games were saved or the returned game list is empty.
     */
    private String DEF_GAME = "不限";  //默认游戏
    //条件搜索
    private String param_sex = "0";
    private String param_mode = "0";
    private String param_cityId = "0";
    private String param_labelIds = "0";
    private String param_gameIds = DEF_GAME;
    private String param_lon = "0";
    private String param_lat = "0";
    /**
     * true shows the pull-to-refresh list and false shows the card panel; each click on the switch
     * icon flips it.
     */
    private boolean mCurrentMode = true;
    /**
     * Set when new preferences arrive, so that the next non-empty first page clears the old list
     * and card data before adding. It is reset once that page is handled.
     */
    private boolean isSearch = false;

    @Override
    protected int setViewLayout() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void findViews(View view) {
        iv_mall_switch = (ImageView) view.findViewById(R.id.iv_mall_switch);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_mall);
        // The list helper must exist before initViews, which passes it the search parameters, and
        // before the first handler message, which calls showData on it.
        listMallHelper = new ListMallHelper(instance);
        listMallHelper.initViews(pullToRefreshListView);

        commonEmptyView = (CommonEmptyView) view.findViewById(R.id.common_empty_view);
        commonEmptyView.loadText();

        mSlidePanel = (CardSlidePanel) view.findViewById(R.id.csp_slide_panel);

        mCardSlideHelper = new CardSlideHelper(instance);
        mCardSlideHelper.initCardView(mSlidePanel);
        // When the card helper reports the end of a switch, the next page is requested through the
        // handler, which also refreshes the list. Both swipe events are logged on every call.
        mCardSlideHelper.setSwitchEndListener(new CardSlideHelper.SwitchEndListener() {
            @Override
            public void nextPage() {
                LogUtils.e("CardSlideHelper: nextPage");
                currentPage++;
                handler.sendEmptyMessage(0);
                MobclickAgent.onEvent(instance, "ACCOMPANY_CARD_RIGHTSLIP");
                MobclickAgent.onEvent(instance, "ACCOMPANY_CARD_LEFTSLIP");
            }
        });

        iv_mall_switch.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // initParams has to run before setSearchParameter so the list helper receives the saved
        // filters. The message then loads page 0, and the initial mode true shows the list.
        initParams();
        listMallHelper.setSearchParameter(param_sex, param_mode, param_labelIds, param_gameIds);
        handler.sendEmptyMessage(0);
        switchListOrCard(mCurrentMode);
    }

    /**
     * get search params from SP
     */
    private void initParams() {
        String city = NetBarConfig.getString("shared_city");//city
        String sex = NetBarConfig.getString("shared_sex");//sex
        String mode = NetBarConfig.getString("shared_mode");//mode
        final String games = NetBarConfig.getString("shared_games"); //games
        final String labels = NetBarConfig.getString("shared_labels");//lables

        // A saved city of "0" is kept as is, any other non-empty value is replaced by
        // MainActivity.city_id, and an empty value leaves param_cityId unchanged. For example, a
        // saved "12" yields MainActivity.city_id.
        if (!StringUtils.isEmpty(city)){
            if ("0".equals(city.trim())){
                param_cityId = city;
            }else{
                param_cityId = MainActivity.city_id;
            }
        }
        //对性别参数处理
        if (!StringUtils.isEmpty(sex)) {
                param_sex = sex;
        }else {
            param_sex = "0";
        }

        if (!StringUtils.isEmpty(mode)) {
            param_mode = mode;
        }

        if (!StringUtils.isEmpty(games)) {
            param_gameIds = games;
        }

        if (!StringUtils.isEmpty(labels)) {
            param_labelIds = labels;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "MallFragemnt");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "MallFragemnt");
    }

    /**
     * 首页搜索数据
     */
    public void search() {
        LogUtils.d("search: ");

        // Coordinates are taken only when the main activity has a location; otherwise the previous
        // values, initially "0", are sent.
        if (MainActivity.mainActivity.latlng != null) {
            param_lon = "" + MainActivity.mainActivity.latlng.longitude;
            param_lat = "" + MainActivity.mainActivity.latlng.latitude;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + currentPage);
        params.put("sex", param_sex);
        params.put("mode", param_mode);
        // cityId is always sent as "0", so param_cityId does not affect this request.
        params.put("cityId", "0");
        params.put("gameIds", param_gameIds);
        params.put("labelIds", param_labelIds);
        params.put("myLon", param_lon);
        params.put("myLat", param_lat);

        // 1 = POST
        StringRequest request = new StringRequest(1, Url.searchPlayer.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    // Only result code "0" is processed; any other code is logged, and an empty
                    // body is ignored. In neither case is currentPage rolled back.
                    if (responseResult.getCode().equals("0")) {
                        try {
                            List<PlayerBean> tmpGoodsList = JSONUtils.jsonArrayToListBean(PlayerBean.class, responseResult.getResult().getJSONArray("sts"));
                            LogUtils.d("currentPage：" + currentPage);
                            // A first page with no players shows the empty view and clears stored
                            // players from goodsList, the cards and the list. It returns before
                            // the append below, so nothing is added.
                            if (currentPage == 0) {// 第一页
                                if (tmpGoodsList.size() <= 0) {
                                    commonEmptyView.setType(CommonEmptyType.mall);
                                    commonEmptyView.setVisibility(View.VISIBLE);
                                    goodsList.clear();

                                    mCardSlideHelper.clearGoods();
                                    mCardSlideHelper.notifyDataSetChanged();
                                    listMallHelper.clearData();
                                    listMallHelper.setPlayerData(tmpGoodsList);
                                    return;
                                } else {
                                    // A new search's first non-empty page replaces the old data.
                                    // Without isSearch, for example on the initial load, the page
                                    // is added on top of what is already stored.
                                    if (isSearch) {
                                        isSearch = false;
                                        goodsList.clear();
                                        mCardSlideHelper.clearGoods();
                                        listMallHelper.clearData();
                                    }
                                    // The list helper gets only first-page results here; later
                                    // pages reach only the card helper.
                                    listMallHelper.setPlayerData(tmpGoodsList);
                                }

                            }
                            commonEmptyView.setVisibility(View.GONE);
                            // A later page that comes back empty makes addGoods receive goodsList,
                            // which holds every player loaded so far, again. A non-empty page is
                            // appended both to goodsList and to the cards.
                            if (tmpGoodsList.size() <= 0) {
                                LogUtils.d("player data no more");
                                mCardSlideHelper.addGoods(goodsList);
                                mCardSlideHelper.notifyDataSetChanged();
                            } else {
                                goodsList.addAll(tmpGoodsList);
                                mCardSlideHelper.addGoods(tmpGoodsList);
                                mCardSlideHelper.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else {
                        LogUtils.e("onResponse : " + responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "请求失败");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());
                // Stepping back lets the next nextPage call request the same page again; page 0
                // stays at 0.
                if (currentPage > 0) {
                    currentPage--;
                }
            }
        });
        request.setPostParameters(params);
        request.execute();
    }

    @Override
    public void diyOnClick(FragmentManager supportFragmentManager) {
        MobclickAgent.onEvent(instance, "ACCOMPANY_MORE_TOUCH");
        toPrefrenceSetting();
    }

    /**
     * 点击“更多”弹出menu
     */
    private void showMoreMenu() {
        // The user type is read once and copied into a final local so the anonymous view listener
        // can use it.
        User user = NetBarConfig.getUser();
        String uty = null;
        if (user != null)
            uty = user.getUserType();
        final String userType = uty;
        LogUtils.d("showMoreMenu.userType:" + userType);
        BottomReDialog mBottomDialog = new BottomReDialog(instance);
        mBottomDialog.setResId(R.layout.dialog_layout_mall_more);
        mBottomDialog.setViewListener(new BottomReDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                // Any type other than "2", including a missing one, keeps the apply entry
                // clickable. Type "2" hides it and gives the settings entry the rounded
                // background.
                if (StringUtils.isEmpty(userType) || !"2".equals(userType)) {
                    v.findViewById(R.id.tv_go_player).setOnClickListener(new ButtonOnClickListener(mBottomDialog));
                } else {
                    v.findViewById(R.id.tv_go_player).setVisibility(View.GONE);
                    v.findViewById(R.id.tv_setting).setBackgroundResource(R.drawable.selector_button_conner);
                }

                v.findViewById(R.id.btn_cancel).setOnClickListener(new ButtonOnClickListener(mBottomDialog));
                v.findViewById(R.id.tv_setting).setOnClickListener(new ButtonOnClickListener(mBottomDialog));
            }
        });
        mBottomDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the switch icon is handled here; each click flips mCurrentMode and updates the
        // visible view.
        switch (v.getId()) {
            case R.id.iv_mall_switch:
                //switch list or card
                mCurrentMode = !mCurrentMode;
                switchListOrCard(mCurrentMode);
                break;
        }
    }

    /**
     * Exactly one of the list and the card panel is visible after each call, and the icon image
     * changes with it. The switch event is logged on every call, including the one from initViews.
     */
    private void switchListOrCard(boolean isList) {
        if (isList) {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            mSlidePanel.setVisibility(View.GONE);
            iv_mall_switch.setImageResource(R.drawable.icon_switch_card);
        } else {
            pullToRefreshListView.setVisibility(View.GONE);
            mSlidePanel.setVisibility(View.VISIBLE);
            iv_mall_switch.setImageResource(R.drawable.icon_switch_list);
        }
        MobclickAgent.onEvent(instance, "PLAYER_CLICK_SWITCH_SILDE");
    }

    /**
     * 跳转到设置页面
     */
    private void toPrefrenceSetting() {
        MobclickAgent.onEvent(instance, "ACCOMPANY_PREFERENCESETTING_TOUCH");
        Intent intent = new Intent(instance, PreferenceActivity.class);
        // 1008 is the request code that onActivityResult matches to read the returned filters.
        startActivityForResult(intent, 1008);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super.onActivityResult is called only in that
        // case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1008) {
                final String city = data.getStringExtra("city");
                final String sex = data.getStringExtra("sex");
                final String mode = data.getStringExtra("mode");
                final String gameIds = data.getStringExtra("gameIds");
                final String labelIds = data.getStringExtra("labelIds");

                LogUtils.d("onActivityResult haven't done [ city:"+city+" | sex:"+sex+" | mode:"+mode+" | gameIds:"+gameIds+" | labelIds:"+labelIds+ "]");

                // The city rule is the same as in initParams: "0" is kept, any other non-empty
                // value becomes MainActivity.city_id.
                if (!StringUtils.isEmpty(city)){
                    if ("0".equals(city.trim())){
                        param_cityId = city;
                    }else{
                        param_cityId = MainActivity.city_id;
                    }
                }

                LogUtils.d("param_cityId:"+param_cityId);
                if (!StringUtils.isEmpty(sex)) param_sex = sex;
                if (!StringUtils.isEmpty(mode)) param_mode = mode;
                // Brackets are stripped from the returned lists, so "[3, 5]" becomes "3, 5". A
                // result of "[]" becomes empty and falls back to "0" for labels or DEF_GAME for
                // games.
                if (!StringUtils.isEmpty(gameIds)) param_gameIds = gameIds.replace("[", "").replace("]", "");
                if (!StringUtils.isEmpty(labelIds)) param_labelIds = labelIds.replace("[", "").replace("]", "");
                if (StringUtils.isEmpty(param_labelIds)) param_labelIds = "0";
                if (StringUtils.isEmpty(param_gameIds)) param_gameIds = DEF_GAME;

                LogUtils.d("onActivityResult [ sex:"+param_sex+" | mode:"+param_mode+" | gameIds:"+param_gameIds+" | labelIds:"+param_labelIds+ "]");

                listMallHelper.setSearchParameter(param_sex, param_mode, param_labelIds, param_gameIds);
                // isSearch together with page 0 makes the response replace old data instead of
                // adding to it.
                isSearch = true;
                currentPage = 0;
                search();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared by the three buttons of the more menu; after acting on the clicked view it always
     * dismisses the dialog it was built with.
     */
    class ButtonOnClickListener implements View.OnClickListener {
        BottomReDialog mBottomDialog;

        public ButtonOnClickListener(BottomReDialog bottomDialog) {
            mBottomDialog = bottomDialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_cancel:

                    MobclickAgent.onEvent(instance, "PREFERENCESETTING_BACK_TOUCH");
                    break;
                case R.id.tv_go_player:
                    MobclickAgent.onEvent(instance, "ACCOMPANY_ACCOMPANYAPPLY_TOUCH");
                    // The apply screen opens only when logged in; otherwise the login screen
                    // opens.
                    if (NotifyCenter.isLogin) {
                        ActivityRouter.startApplyPlayerActivity(instance);
                    } else {
                        ActivityRouter.startLoginActivity(instance);
                    }
                    break;
                case R.id.tv_setting:
                    toPrefrenceSetting();
                    break;
            }
            mBottomDialog.dismiss();
        }
    }
}
