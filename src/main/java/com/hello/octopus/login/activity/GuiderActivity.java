/*
 * Shows a full-screen guide of three swipeable images with a row of dot indicators, and reveals a
 * start button only on the last page. initView builds the image list first, then one dot per
 * image, then hooks the pager so each scroll recolors the dots and toggles the button. Tapping the
 * button stores the app version name, sets the login flag to false, opens the main screen and
 * closes this one.
 */
package com.hello.octopus.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.login.adapter.GuidePagerAdapter;
import com.hello.octopus.utils.VersionUtils;

import java.util.ArrayList;

public class GuiderActivity extends Activity implements View.OnClickListener{

	private ViewPager vp_guide;
	private TextView btn_login;
	
	private ViewPager pager;
	private LinearLayout ll_contain;
	private GuidePagerAdapter adapter;
	private RelativeLayout rl;
	private ArrayList<ImageView> list=new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guider);
		initView();
	}
	public void initView(){

		ImageView imageview1 = new ImageView(this);
		imageview1.setImageResource(R.drawable.guide1);
		imageview1.setScaleType(ImageView.ScaleType.FIT_XY);
		list.add(imageview1);
		ImageView imageview2 = new ImageView(this);
		imageview2.setImageResource(R.drawable.guide2);
		imageview2.setScaleType(ImageView.ScaleType.FIT_XY);
		list.add(imageview2);
		ImageView imageview3 = new ImageView(this);
		imageview3.setImageResource(R.drawable.guide3);
		imageview3.setScaleType(ImageView.ScaleType.FIT_XY);
		list.add(imageview3);
        ll_contain=(LinearLayout)findViewById(R.id.ll_contain);
		pager=(ViewPager)findViewById(R.id.pager);
		btn_login = (TextView)findViewById(R.id.btn_begin);
		rl = (RelativeLayout)findViewById(R.id.rl);


		btn_login.setOnClickListener(this);

        // Must run after the list is filled, because it makes one dot per image: three here.
        initDotLayout();
        adapter=new GuidePagerAdapter(list);
        pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Called on every scroll frame; position is the leftmost visible page, so the
				// button appears only while the third page (index 2) is fully or leftmost shown,
				// and hides as soon as the user drags back toward page 1.
				updateTextAndDot();
				if (position == 2){
					btn_login.setVisibility(View.VISIBLE);
				} else {
					btn_login.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
        // Colors the first dot before any scroll has happened.
        updateTextAndDot();
     
	}
	
	/***
	 * 初始化引导层的小圆点
	 */
	public void initDotLayout(){
       for(int i=0;i<list.size();i++) {
    	   View view=new View(this);
    	   // Sizes and margin are raw pixels, not density-scaled: 20x20 dots spaced 8 pixels
    	   // apart.
    	   LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(20, 20);
    	   if(i>0) {
    		   lp.leftMargin=8;
    	   }
    	   view.setLayoutParams(lp);
    	   ll_contain.addView(view);
       }
	}
	
	/**
	 * 更新text和圆点
	 */
	protected void updateTextAndDot() {
        // The modulo keeps the index within the dot count; with three pages item 2 stays 2.
        int currentItem=pager.getCurrentItem()%list.size();
        for(int i=0;i<ll_contain.getChildCount();i++) {
          View view=ll_contain.getChildAt(i);
          // Exactly one dot, the current page's, gets the highlight drawable; every other dot is
          // reset so earlier highlights are cleared.
          if(currentItem==i) {
        	  view.setBackgroundResource(R.drawable.circler_zhutise);
          }
          else {
        	  view.setBackgroundResource(R.drawable.circler_huise);
          }
        }
	}

	
	private void updateConfigInfo() {
		//将版本号保存进SharedPreferences
		NetBarConfig.putString("versionName", VersionUtils.getCurrentVersionName(this));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_begin:   //启动页面

			updateConfigInfo();

			NotifyCenter.isLogin = false;
			Intent intent = new Intent(GuiderActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing removes the guide from the back stack, so Back from the main screen does
			// not return here.
			finish();
			break;
		default:
			break;
		}
	}


}
