/*
 * Shows the user's collected items on two swipeable pages, the player page at index 0 and the net
 * page at index 1, each with a tab label. initData builds the pager. After that, tab clicks and
 * swipes both go through switchTab, which keeps the selected label and the current page in step.
 * Umeng and Baidu statistics are notified when the screen resumes and pauses.
 */
package com.hello.octopus.order.activity;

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
import com.hello.octopus.order.fragment.NetCollectFragment;
import com.hello.octopus.order.fragment.PlayerCollectFragment;
import com.hello.octopus.utils.BaiduStatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@Router("order_collect")
public class MyCollectActivity extends BaseFragmentActivity {

    private TextView tvPlayer, tvNet;
    private GFViewPager viewPager;// 页卡内容
    private List<Fragment> fragments;

    private LinearLayout ll_empty;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "MyCollectActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "MyCollectActivity");
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("我的收藏");
    }

    @Override
    protected void findViews() {
        tvNet = (TextView) findViewById(R.id.tv_collect_net);
        tvPlayer = (TextView) findViewById(R.id.tv_collect_player);
        tvPlayer.setOnClickListener(this);
        tvNet.setOnClickListener(this);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    /**
     * true selects the player label and page 0, false selects the net label and page 1. viewPager
     * must already have been built by initCollect.
     */
    private void switchTab(boolean isPlayer) {
        if (isPlayer) {
            tvPlayer.setSelected(true);
            tvNet.setSelected(false);
            viewPager.setCurrentItem(0);
        } else {
            tvPlayer.setSelected(false);
            tvNet.setSelected(true);
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the two tab labels switch tabs; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_collect_net:
                switchTab(false);
                break;
            case R.id.tv_collect_player:
                switchTab(true);
                break;
        }
    }

    /**
     * The order in which fragments are added fixes the page indexes that switchTab and
     * onPageSelected rely on: player first, net second.
     */
    private void initCollect() {
        viewPager = (GFViewPager) findViewById(R.id.container_collect);
        PlayerCollectFragment playerFragment = new PlayerCollectFragment();
        NetCollectFragment netFragment = new NetCollectFragment();

        fragments = new ArrayList<>();
        fragments.add(playerFragment);
        fragments.add(netFragment);
        F_ViewPageAdapter mAdapter = new F_ViewPageAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(mAdapter);
        // The first tab is selected before the page listener is attached, so this call does not
        // come back through onPageSelected.
        switchTab(true);

        // 添加页卡切换监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe updates the labels through switchTab, which also sets the current item
                // to the page already shown.
                if (i == 0) {
                    switchTab(true);
                } else {
                    switchTab(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initData() {
        initCollect();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_net_collect;
    }
}
