/*
 * Shows three news pages in a swipeable pager with a text tab for each. findViews builds the child
 * fragments, puts them in the adapter and wires the tabs. Tabs and pages stay in step two ways: a
 * tap selects the tab and moves the pager, and a swipe reaches onPageSelected, which sets the tab
 * states. Page order is competition 0, net-bar events 1, game 2. Analytics sessions are paused and
 * resumed with the fragment.
 */
package com.hello.octopus.Info;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.GFViewPager;

import com.dream.base.BaseFragment;
import com.hello.octopus.Info.adapter.F_ViewPageAdapter;
import com.hello.octopus.Info.fragment.GamingCompetitionFragment;
import com.hello.octopus.Info.fragment.GamingGameFragment;
import com.hello.octopus.Info.fragment.NetBarEventsFragment;
import com.hello.octopus.R;
import com.hello.octopus.utils.BaiduStatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯页面
 */
public class InfoFragment extends BaseFragment implements View.OnClickListener {
	
		GamingGameFragment gamingGameFragment;
		/**
		 * Public and static, so it can be read without an InfoFragment instance; each findViews
		 * call replaces it with a new fragment.
		 */
		public static GamingCompetitionFragment gamingCompetitionFragment;
		NetBarEventsFragment netBarEventsFragment;
		List<Fragment> fragments;
		public GFViewPager main_container;
		TextView tv_gamingcompetition,tv_gaminggame,tv_netbarevents;
		public int currentIndex = 0;
		
		@Override
		protected int setViewLayout() {
			return R.layout.fragment_info;
		}

		@Override
		protected void findViews(View thisView) {
			main_container = (GFViewPager)thisView.findViewById(R.id.main_container);
			tv_gamingcompetition = (TextView)thisView.findViewById(R.id.tv_gamingcompetition);
			tv_gaminggame = (TextView)thisView.findViewById(R.id.tv_gaminggame);
			tv_netbarevents = (TextView)thisView.findViewById(R.id.tv_netbarevents);
			tv_gaminggame.setOnClickListener(this);
			tv_gamingcompetition.setOnClickListener(this);
			tv_netbarevents.setOnClickListener(this);
			gamingCompetitionFragment = new GamingCompetitionFragment();
			gamingGameFragment = new GamingGameFragment();
			netBarEventsFragment = new NetBarEventsFragment();
			// Adding order fixes the page indexes: 0 competition, 1 net-bar events, 2 game. Both
			// onPageSelected and onClick depend on these numbers.
			fragments = new ArrayList<Fragment>();
			fragments.add(gamingCompetitionFragment);
			fragments.add(netBarEventsFragment);
			fragments.add(gamingGameFragment);
			// The child fragment manager ties the pages to this fragment rather than to the
			// activity.
			F_ViewPageAdapter adapter = new F_ViewPageAdapter(getChildFragmentManager(), fragments);
			main_container.setAdapter(adapter);
			main_container.setCurrentItem(0);
			// The listener is attached only after setCurrentItem(0), so the first tab's selected
			// state has to be set by hand here.
			tv_gamingcompetition.setSelected(true);
			main_container.setOnPageChangeListener(pagechangelistener);
		}

		@Override
		protected void initViews() {
	
		}
		
		   //viewPage滑动监听
	    ViewPager.OnPageChangeListener pagechangelistener = new ViewPager.OnPageChangeListener() {

	        @Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	        }

	        @Override
	        public void onPageSelected(int position) {
	        	// Any position other than 0, 1 or 2 leaves the tab states as they were.
	        	if(position==0){
	        		tv_gaminggame.setSelected(false);
					tv_netbarevents.setSelected(false);
					tv_gamingcompetition.setSelected(true);
	        	}else if(position==1){
	        		tv_gaminggame.setSelected(false);
					tv_netbarevents.setSelected(true);
					tv_gamingcompetition.setSelected(false);
	        	}else if(position==2){
	        		tv_gaminggame.setSelected(true);
					tv_netbarevents.setSelected(false);
					tv_gamingcompetition.setSelected(false);
	        	}
	        }        

	        @Override
	        public void onPageScrollStateChanged(int state) {
	        }
	    };

	    /**
	     * MobclickAgent and BaiduStatService sessions end here and restart in onResume, so each
	     * visible period is logged under the name InfoFragment.
	     */
	    @Override
	    public void onPause() {
	        super.onPause();
	        // 友盟统计终止
	        MobclickAgent.onPause(instance);
	        //百度统计终止
	        BaiduStatService.onPause(instance,"InfoFragment");
	    }


	    @Override
	    public void onResume() {
	        super.onResume();
	        // 友盟统计开始
	        MobclickAgent.onResume(instance);
	        //百度统计
	        BaiduStatService.onResume(instance,"InfoFragment");

	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gamingcompetition:
			tv_gaminggame.setSelected(false);
			tv_netbarevents.setSelected(false);
			tv_gamingcompetition.setSelected(true);
			// Tab states are set here too, because moving to the page already shown fires no
			// onPageSelected.
			main_container.setCurrentItem(0);
			MobclickAgent.onEvent(instance, "TOUCH_COMPETETION");//统计点击赛事Tab按钮
			break;
		case R.id.tv_gaminggame:
			tv_gaminggame.setSelected(true);
			tv_netbarevents.setSelected(false);
			tv_gamingcompetition.setSelected(false);
			// The game tab opens page 2, not 1, because its fragment was added last to the list.
			main_container.setCurrentItem(2);
			MobclickAgent.onEvent(instance, "TOUCH_GAME");//统计点击游戏Tab按钮
			break;

		case R.id.tv_netbarevents:
			tv_gaminggame.setSelected(false);
			tv_netbarevents.setSelected(true);
			tv_gamingcompetition.setSelected(false);
			main_container.setCurrentItem(1);
			MobclickAgent.onEvent(instance, "TOUCH_ACTIVITY");//统计点击活动Tab按钮
			break;
			default:
				break;
				
		}
	}

}
