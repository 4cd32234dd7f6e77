/*
 * Seat-order screen with two pages, current and past bookings, held in a ViewPager and mirrored by
 * two SelectorTab headers. currentIndex is the one record of the selected page: tab clicks and
 * swipes both set it and call changeTab, which updates both highlights and moves the pager.
 * initData builds the two fragments and the adapter. The current-bookings fragment is also
 * published through a static field.
 */
package com.hello.octopus.mine.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dream.base.BaseFragment;
import com.dream.base.BaseFragmentActivity;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.mine.fragment.CurrentBookFragment;
import com.hello.octopus.mine.fragment.HistoryBookFragment;
import com.hello.octopus.mine.widget.SelectorTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under the route name "seatOrder", so the activity router can open this screen by that
 * name.
 */
@Router("seatOrder")
public class SeatOrderActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * These indexes match the order in which fragments are added to fragmentList.
     */
    private final int tab_current_book = 0;
    private final int tab_history_book = 1;
    private int currentIndex = 0;
    private SelectorTab currentBookTab;
    private SelectorTab historyBookTab;
    private ViewPager seatOrderViewPager;
    /**
     * Static, and replaced each time initViewPager runs.
     */
    public static CurrentBookFragment currentBookFragment;
    private HistoryBookFragment historyBookFragment;
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter fragmentPagerAdapter;

    /**
     * 是否显示标题栏
     */
    @Override
    protected boolean isShowTitleView() {
        return true;
    }


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_seat_order;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("订座订单");
    }

    @Override
    protected void findViews() {
        seatOrderViewPager = (ViewPager) findViewById(R.id.seat_order_container);
        currentBookTab = (SelectorTab) findViewById(R.id.sd_current_tab);
        historyBookTab = (SelectorTab) findViewById(R.id.sd_history_tab);
    }

    @Override
    protected void initData() {
        initViewPager();
    }

    /**
     * Uses the pager and tabs, so findViews must have run first.
     */
    private void initViewPager() {
        currentBookFragment = new CurrentBookFragment();
        historyBookFragment = new HistoryBookFragment();
        fragmentList.add(currentBookFragment);
        fragmentList.add(historyBookFragment);
        // Serves fragments from fragmentList by position, so the list order sets the page order.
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
        // Applies the initial index 0, so the current-bookings tab starts highlighted.
        changeTab();
    }

    /**
     * 更改tab
     */
    private void changeTab() {
        switch (currentIndex) {
            case tab_current_book:
                currentBookTab.setTabSelect(true);
                historyBookTab.setTabSelect(false);
                break;
            case tab_history_book:
                currentBookTab.setTabSelect(false);
                historyBookTab.setTabSelect(true);
                break;
            default:
                break;
        }
        // After a swipe the pager is already at currentIndex, so this call leaves the page as it
        // is and onPageSelected does not fire again.
        seatOrderViewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void setListeners() {
        currentBookTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = tab_current_book;
                changeTab();
            }
        });

        historyBookTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = tab_history_book;
                changeTab();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex in step with swipes, so later tab logic sees the page that is shown.
        currentIndex = position;
        changeTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
