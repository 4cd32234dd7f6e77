/*
 * Shows order lists as tabs: a row of TextView tabs above a pager of OrderWaitFragment pages, one
 * page per order status. initData reads the order type from the Intent (default 0), sets the title
 * and an analytics event, and then calls initCollect. initCollect builds four status pages for
 * every type and adds a fifth "3" (refused) page only for type 2; for other types it hides the
 * refused tab. Tab clicks and page swipes both go through switchTab, which keeps the selected tab
 * and the pager page in step.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.GFViewPager;

import com.dream.base.BaseFragmentActivity;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.Info.adapter.F_ViewPageAdapter;
import com.hello.octopus.R;
import com.hello.octopus.mine.fragment.OrderWaitFragment;
import com.hello.octopus.utils.BaiduStatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 接单管理 / 陪玩订单
 */
@Router("order_manage")
public class OrderManageActivity extends BaseFragmentActivity {

    public static String INTENT_ORDER_TYPE = "order_type";
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * The index i of an id here is also the index of its TextView in textViews and of its page in
     * the pager. This order matches initCollect: wait "1", have "2", done "5", timeout "4",
     * refused "3".
     */
    private int[] tvIds = {
            R.id.tv_order_wait,
            R.id.tv_order_have,
            R.id.tv_order_done,
            R.id.tv_order_timeout,
            R.id.tv_order_refused};
    private List<TextView> textViews = new ArrayList<>();
    private TextView mCurrentTextView;
    private GFViewPager viewPager;
    private TextView tv_order_have;
    private LinearLayout ll_refused;
    /**
     * Set from getIntExtra with a default of 0. The value 2 selects the 接单管理 view, and anything
     * else selects the 陪玩订单 view.
     */
    private Integer orderType;


    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
    }

    private void initTitle() {
        if (orderType == 2) {
        }
    }

    @Override
    protected void findViews() {
        tv_order_have = (TextView) findViewById(R.id.tv_order_have);
        viewPager = (GFViewPager) findViewById(R.id.vPager_container);
        ll_refused = (LinearLayout) findViewById(R.id.ll_refused);

        // textViews is filled in tvIds order, and each listener stores its own index, so a click
        // selects the page at that position.
        for (int i = 0, length = tvIds.length; i < length; i++) {
            int id = tvIds[i];
            TextView tv = (TextView) findViewById(id);
            tv.setOnClickListener(new TvOnClickListener(i));
            textViews.add(tv);
        }

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        orderType = intent.getIntExtra(INTENT_ORDER_TYPE, 0);
        initTitle();
        if (orderType == 2) {
            commonTitleView.setTitle("接单管理");
            MobclickAgent.onEvent(instance, "RECIVEORDER_ORDER_TOUCH");
        } else {
            commonTitleView.setTitle("陪玩订单");
            MobclickAgent.onEvent(instance, "ACCOMPANYORDER_ORDER_TOUCH");
            // Outside type 2, the second tab is relabelled "待完成".
            tv_order_have.setText("待完成");
        }
        initCollect();
    }

    /**
     * Returns early when the tab is already current. mCurrentTextView is updated before
     * setCurrentItem, so when the pager reports the new page back through onPageSelected, the
     * repeated switchTab call finds the tab already current and stops.
     */
    private void switchTab(int i) {
        TextView tv = textViews.get(i);
        if (mCurrentTextView == null || mCurrentTextView != tv) {
            tv.setSelected(true);
            if (mCurrentTextView != null) {
                mCurrentTextView.setSelected(false);
            }
            mCurrentTextView = tv;
            viewPager.setCurrentItem(i);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Pages are added in the same order as tvIds, because the adapter's positions must line up
     * with the tab indexes used by switchTab.
     */
    private void initCollect() {
        // 待接单
        OrderWaitFragment order1 = new OrderWaitFragment();
        order1.setOrderType(orderType, "1");
        fragments.add(order1);
        // 已接单
        OrderWaitFragment order2 = new OrderWaitFragment();
        order2.setOrderType(orderType, "2");
        fragments.add(order2);
        // 完成订单
        OrderWaitFragment order5 = new OrderWaitFragment();
        order5.setOrderType(orderType, "5");
        fragments.add(order5);
        // 超时
        OrderWaitFragment order4 = new OrderWaitFragment();
        order4.setOrderType(orderType, "4");
        fragments.add(order4);
        if (orderType == 2) {
            // 拒绝
            OrderWaitFragment order3 = new OrderWaitFragment();
            order3.setOrderType(orderType, "3");
            fragments.add(order3);
        } else {
            ll_refused.setVisibility(View.GONE);
        }
        F_ViewPageAdapter mAdapter = new F_ViewPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switchTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // mCurrentTextView is still null here, so this call always selects the first tab and shows
        // page 0.
        switchTab(0);
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_order_manage;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "OrderManageActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "OrderManageActivity");
    }

    /**
     * Holds the tab's index in tvIds and forwards clicks to switchTab with it.
     */
    class TvOnClickListener implements View.OnClickListener {
        private int operation;

        public TvOnClickListener(int o) {
            operation = o;
        }

        @Override
        public void onClick(View v) {
            switchTab(operation);
        }
    }


}
