/*
 * A two-tab screen whose ViewPager and two SelectorTab headers stay in step through currentIndex.
 * A header click sets the index and calls changeTab, which marks the headers and moves the pager.
 * A swipe reaches onPageSelected, which stores the page and also calls changeTab. The two
 * fragments are built once in initData and served from fragmentList.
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
import com.hello.octopus.mine.fragment.RecommendFriendsFragment;
import com.hello.octopus.mine.fragment.RecommendRecordFragment;
import com.hello.octopus.mine.widget.SelectorTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友: tab 0 the QR code and share, tab 1 the invitation records.
 */
@Router("recommendfriend")
public class RecommendFriendActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * These indexes equal the page positions in fragmentList, so the order of the adds in initData
     * must match them.
     */
    private final int tab_recommend = 0;
    private final int tab_record = 1;
    /**
     * Starts at 0, so the screen opens on the recommend tab.
     */
    private int currentIndex = 0;
    private SelectorTab recommendTab;
    private SelectorTab recordTab;
    private ViewPager viewPager;
    private List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_recommend_friend;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("邀请好友");
    }

    @Override
    protected void findViews() {
        viewPager = (ViewPager) findViewById(R.id.recommend_container);
        recommendTab = (SelectorTab) findViewById(R.id.sd_recommend_tab);
        recordTab = (SelectorTab) findViewById(R.id.sd_record_tab);
    }

    @Override
    protected void initData() {
        fragmentList.add(new RecommendFriendsFragment());
        fragmentList.add(new RecommendRecordFragment());
        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that position yet, and it returns the list entry as it is.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        viewPager.addOnPageChangeListener(this);
        // Applies the starting selection, so both headers show a state before any tap.
        changeTab();
    }

    private void changeTab() {
        recommendTab.setTabSelect(currentIndex == tab_recommend);
        recordTab.setTabSelect(currentIndex == tab_record);
        // When this is called from onPageSelected, the pager is already on this item, so it does
        // nothing and the calls do not loop. After a header click it moves the pager, and
        // onPageSelected then runs changeTab once more with the same index.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void setListeners() {
        recommendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = tab_recommend;
                changeTab();
            }
        });
        recordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = tab_record;
                changeTab();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        changeTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
