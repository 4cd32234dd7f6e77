package com.hello.octopus.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.dream.base.BaseFragmentActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.widget.BottomBar;
import com.hello.octopus.base.widget.MainTitleView;
import com.hello.octopus.bean.Location;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.db.DBCallBack;
import com.hello.octopus.db.LocationDao;
import com.hello.octopus.mall.MallFragemnt;
import com.hello.octopus.message.MessageFragment;
import com.hello.octopus.mine.MineFragment;
import com.hello.octopus.order.OrderFragment;
import com.hello.octopus.person.bean.FilterGame;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.PlayerHttpUtils;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.StringUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The main screen: the title area and the bottom bar switch the four tabs (0 net bars, 1 mall,
 * 2 messages, 3 mine). Other screens read the current city, area and location from here.
 */
@Router("main")
public class MainActivity extends BaseFragmentActivity {

    public static MainActivity mainActivity;
    public static String city_id;
    public static String area_id;
    public static boolean isForeground = false;

    public LatLng latlng;
    public String cityLoc;
    public List<FilterGame> games = new ArrayList<>();
    public boolean isShowNavCount = false;

    public OrderFragment mOrderFragment;
    public MallFragemnt mMallFragment;
    public MessageFragment mMessageFragment;
    public MineFragment mMineFragment;
    private Fragment[] tabs;
    private int currentTab = 1;

    private MainTitleView titleView;
    private BottomBar bottomBar;
    private TextView tv_msg_count;
    private AMapLocationClient locationClient;

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mainActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        titleView = (MainTitleView) findViewById(R.id.main_title);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
    }

    @Override
    protected void initData() {
        mOrderFragment = new OrderFragment();
        mMallFragment = new MallFragemnt();
        mMessageFragment = new MessageFragment();
        mMineFragment = new MineFragment();
        tabs = new Fragment[]{mOrderFragment, mMallFragment, mMessageFragment, mMineFragment};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            transaction.add(R.id.main_content, tabs[i]);
            if (i != currentTab) {
                transaction.hide(tabs[i]);
            }
        }
        transaction.commit();
        bottomBar.setOnTabSelectListener(new BottomBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                titleView.setTitle(index);
                getSupportFragmentManager().beginTransaction().hide(tabs[currentTab]).show(tabs[index]).commit();
                currentTab = index;
            }
        });
        titleView.setLocationChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.startCityActivity(instance);
            }
        });
        titleView.setStartMyColletListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.startMyCollectActivity(instance);
            }
        });
        titleView.setSearchContainerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.startSearchActivity(instance);
            }
        });
        titleView.setStartMyContantsListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.startMyFriendsActivity(instance);
            }
        });
        titleView.setMallSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.startSearchMallActivity(instance);
            }
        });
        titleView.setMallMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMallFragment.diyOnClick(getSupportFragmentManager());
            }
        });
        boolean login = NetBarConfig.isLogin();
        MainTitleView.order_collet.setVisibility(login ? View.VISIBLE : View.GONE);
        MainTitleView.iv_contants.setVisibility(login ? View.VISIBLE : View.GONE);
        getGames();
        setCount();
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                showCount(count);
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
        showLastCity();
        startLocation();
        new PlayerHttpUtils(instance).startApp();
    }

    /**
     * The city chosen last (the newest recent city) becomes the current city of every list.
     */
    private void showLastCity() {
        LocationDao.queryLastTemp(new DBCallBack<List<Location>>() {
            @Override
            public void onResult(List<Location> list) {
                if (list != null && !list.isEmpty()) {
                    Location last = list.get(0);
                    city_id = last.getCity_id();
                    area_id = last.getArea_id();
                    titleView.setLocationName(StringUtils.isEmpty(last.getAreaName()) ? last.getName() : last.getAreaName());
                }
            }
        });
    }

    /**
     * One location fix: where the user is (latlng, cityLoc) for distances and the city list; the
     * bar list is asked again with it.
     */
    private void startLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0) {
                    latlng = new LatLng(location.getLatitude(), location.getLongitude());
                    cityLoc = location.getCity();
                    if (NetBarConfig.isLogin()) {
                        SUtils.uploadLatAndLon(NetBarConfig.getUser().getUserId(),
                                String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
                    }
                    if (StringUtils.isEmpty(city_id) && !StringUtils.isEmpty(cityLoc)) {
                        titleView.setLocationName(cityLoc);
                    }
                    mOrderFragment.getDatas();
                }
            }
        });
        locationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mainActivity == this) {
            mainActivity = null;
        }
        locationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x3F1 && resultCode == RESULT_OK) {
            // A picked city or area; without one, the located city.
            Location loc = data == null ? null : (Location) data.getSerializableExtra("loc");
            if (loc != null) {
                city_id = loc.getCity_id();
                area_id = loc.getArea_id();
                titleView.setLocationName(StringUtils.isEmpty(loc.getAreaName()) ? loc.getName() : loc.getAreaName());
                saveRecentCity(loc);
            } else {
                city_id = null;
                area_id = null;
                titleView.setLocationName(cityLoc);
            }
            mOrderFragment.getDatas();
        } else if (requestCode == 1001 && !NotifyCenter.isLogin) {
            // Settings came back after a logout: the mine tab shows the logged-out header.
            mMineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Puts the pick first among the recent cities under its city's name (an area's own name is in
     * areaName).
     */
    private void saveRecentCity(final Location loc) {
        if (StringUtils.isEmpty(loc.getArea_id())) {
            LocationDao.insertTemp(loc, null);
            return;
        }
        LocationDao.queryCityWithCityId(loc.getCity_id(), new DBCallBack<List<Location>>() {
            @Override
            public void onResult(List<Location> cities) {
                if (cities != null && !cities.isEmpty()) {
                    loc.setName(cities.get(0).getName());
                }
                LocationDao.insertTemp(loc, null);
            }
        });
    }

    /**
     * Loads the games players can pick from into games.
     */
    public void getGames() {
        StringRequest request = new StringRequest(1, Url.getgame.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String jsonObject) {
                ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, jsonObject);
                if (result != null && "0".equals(result.getCode())) {
                    try {
                        games.clear();
                        games.addAll(JSONUtils.jsonArrayToListBean(FilterGame.class, result.getResult().getJSONArray("games")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
        request.execute();
    }

    /**
     * Shows the number of unread chat messages on the message tab.
     */
    public void setCount() {
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                showCount(count == null ? 0 : count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void showCount(int count) {
        isShowNavCount = count > 0;
        tv_msg_count.setText(isShowNavCount ? String.valueOf(count) : "");
        tv_msg_count.setVisibility(isShowNavCount ? View.VISIBLE : View.GONE);
    }
}
