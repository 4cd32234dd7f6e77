/*
 * Shows package-meal orders in three swipeable pages (unused, used and refunded), each a
 * MyFoodFragment created for type "1", "2" or "3". Tab taps and page swipes both set currentIndex
 * and go through changeTab, which keeps the highlighted tab, the static type string and the
 * pager's page in step. When a user is logged in, getordercount fetches the number of unused
 * orders and shows it in the static tv_order_count label. initViewPager uses the pager and tabs
 * looked up in findViews, so findViews must have run before initData.
 */
package com.hello.octopus.mine.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dream.base.BaseFragment;
import com.dream.base.BaseFragmentActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.fragment.MyFoodFragment;
import com.hello.octopus.mine.widget.SelectorTab;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 套餐订单
 */
@Router("foodorder")
public class FoodOrderActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    private ViewPager seatOrderViewPager;

    private SelectorTab usedTab;
    private SelectorTab unusedTab;
    private SelectorTab refundTab;
    /**
     * Static, so it can be reached without an instance; onDestroy clears it and onResponse checks
     * it for null, because the count request can finish after this screen is gone.
     */
    public static TextView tv_order_count;

    /**
     * Tab indexes match pager positions: 0 is unused, 1 is used and 2 is refunded.
     */
    private final int tab_unused = 0;
    private final int tab_used = 1;
    private final int tab_refund = 2;
    private int currentIndex;

    private List<BaseFragment> fragmentList = new ArrayList<>();
    private MyFoodFragment foodFragment;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Static mirror of the current tab's order type, "1" to "3"; changeTab rewrites it on every
     * tab or page change.
     */
    public static String type = "1";

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_foodorder;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("套餐订单");
    }

    @Override
    protected void findViews() {
        seatOrderViewPager = (ViewPager) findViewById(R.id.seat_order_container);
        tv_order_count = (TextView) findViewById(R.id.tv_order_count);
        usedTab = (SelectorTab) findViewById(R.id.sd_used_tab);
        unusedTab = (SelectorTab) findViewById(R.id.sd_unused_tab);
        refundTab= (SelectorTab) findViewById(R.id.sd_refund);
    }

    @Override
    protected void initData() {
        initViewPager();
        // The count request reads the user's id, so it is sent only when a login is active;
        // otherwise the label keeps its layout state.
        if (NotifyCenter.isLogin) {
            getordercount();
        }
    }

    //未使用套餐订单 数量
    public void getordercount() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("userId", NetBarConfig.getUser().getId());
        // 1 = POST
        StringRequest request = new StringRequest(1, Url.un_use_order_count.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String s) {
                // The activity may have been destroyed and the label cleared before the response
                // arrives, and in that case the result is dropped.
                if (tv_order_count == null) {
                    return;
                }
                if (!StringUtils.isEmpty(s)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, s);
                    if (responseResult != null) {
                        if (responseResult.getCode().equals("0")) {
                            String un_use_tpOrder_count = JSONUtils.getJSONString(responseResult.getResult(), "un_use_tpOrder_count");
                            // An empty or "0" count hides the label; a count of "3", for example,
                            // shows it as "(3)".
                            if (!StringUtils.isEmpty(un_use_tpOrder_count) && !un_use_tpOrder_count.equals("0")) {
                                tv_order_count.setVisibility(View.VISIBLE);
                                tv_order_count.setText("(" + un_use_tpOrder_count + ")");
                            }else {
                                tv_order_count.setVisibility(View.GONE);
                            }

                        } else {
                            // A non-zero code shows the server's msg as a toast; network failures
                            // are ignored and leave the label unchanged.
                            ToastHelper.shortShow(instance, responseResult.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    private void initViewPager() {
        foodFragment = new MyFoodFragment();
        // Pager position n holds the fragment for type n+1, which is the same mapping changeTab
        // applies to type.
        fragmentList.add(MyFoodFragment.getMyFoodFragment("1"));
        fragmentList.add(MyFoodFragment.getMyFoodFragment("2"));
        fragmentList.add(MyFoodFragment.getMyFoodFragment("3"));
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        seatOrderViewPager.setAdapter(fragmentPagerAdapter);
        seatOrderViewPager.addOnPageChangeListener(this);
        // currentIndex starts at 0, so the first call selects the unused tab, sets type to "1" and
        // shows page 0.
        changeTab();
    }

    /**
     * tab切换
     */
    private void changeTab() {
        // An index outside 0 to 2 matches no case, so the tab highlights and type stay as they
        // were while the pager still moves.
        switch (currentIndex) {
            case 0:
                type = "1";
                unusedTab.setTabSelect(true);
                usedTab.setTabSelect(false);
                refundTab.setTabSelect(false);
                break;
            case 1:
                type = "2";
                unusedTab.setTabSelect(false);
                usedTab.setTabSelect(true);
                refundTab.setTabSelect(false);
                break;
            case 2:
                type = "3";
                unusedTab.setTabSelect(false);
                usedTab.setTabSelect(false);
                refundTab.setTabSelect(true);
                break;
        }
        // Moving the pager here makes a tab tap show the matching page; after a swipe, the pager
        // is already on that position.
        seatOrderViewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void setListeners() {
        unusedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = tab_unused;
                type = "1";
                changeTab();
            }
        });
        usedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = tab_used;
                type = "2";
                changeTab();

            }
        });
        refundTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = tab_refund;
                type = "3";
                changeTab();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes feed the same path as tab taps, so the highlight and type follow the visible
        // page.
        currentIndex = position;
        changeTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // Clears the static label only if it still holds this activity's view, so a newer instance
        // that has already replaced it keeps its label.
        if (tv_order_count == findViewById(R.id.tv_order_count)) {
            tv_order_count = null;
        }
        super.onDestroy();
    }
}
