/*
 * Lets the user pick a city from an alphabetically indexed list, or search cities and areas, and
 * returns the choice to the caller as a Location under "loc". getData loads the last visited
 * place, the hot cities from SplashActivity and the recent visits, then getCity fills stations
 * with header entries plus all cities. stations is sorted into newStations, which the
 * ListViewAdapter shows with a placeholder row at index 0. The search box runs chained LocationDao
 * queries that refill stations and rebuild newStations the same way. The side ruler jumps through
 * the selector map built during each rebuild.
 */
package com.hello.octopus.city;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.base.AppManager;
import com.dream.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.bean.Location;
import com.hello.octopus.db.DBCallBack;
import com.hello.octopus.db.LocationDao;
import com.hello.octopus.login.activity.SplashActivity;
import com.hello.octopus.utils.ListViewAdapter;
import com.hello.octopus.utils.OnTouchingLetterChangedListener;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.utils.pinyin.SortUtil;
import com.hello.octopus.view.ClearEditText;
import com.hello.octopus.view.MyGridView;
import com.hello.octopus.view.RulerWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Router("city")
public class CityActivity extends BaseActivity {

	private TextView textView;

	public static CityActivity cityActivity;

	/**
	 * stations holds the unsorted entries from the latest load or search and is the input to every
	 * rebuild of newStations.
	 */
	private List<Location> stations = new ArrayList<>();
	private List<Location> tempStations = new ArrayList<>();

	private List<Location> hotcitys = new ArrayList<>();
	private List<Location> hot_city = new ArrayList<>();

	private Location tempLoc = new Location();
	private Location hot = new Location();
	private Location currentLocPlace = new Location();

	private ListView listView;
	private MyGridView gridView;
	private LinearLayout layout;
	private LinearLayout ll_change;

	private LinearLayout layoutIndex;
	private int height;
	private Handler handler;
	private boolean flag = false;
	private OverlayThread overlayThread;
	/**
	 * Maps each single-character entry of the sort index to its position in the sorted part of
	 * newStations; it stays null until the first rebuild.
	 */
	private Map<String, Integer> selector;

	/**
	 * The sorted list the adapter shows; after a rebuild index 0 is always currentLocPlace, so
	 * list positions run one ahead of sorted indices.
	 */
	private List<Location> newStations;

	private RulerWidget ruler;

	int position =0;
	Location locationLoc = new Location();

	public String cityname = "";

	private ClearEditText _et_search;
	private TextView nav_tv_search_cancel;

	/**
	 * Counts of city and area matches from the latest search, used to tell when every asynchronous
	 * area lookup has added its entry to stations.
	 */
	private int searchCityResultCount = 0;
	private int searchAreaResultCount = 0;

	private ListViewAdapter adapter;

	/**
	 * False when the caller passed isBack=false; back then goes to AppManager instead of finishing
	 * normally.
	 */
	boolean isBack = true;

	@Override
	protected boolean isShowTitleView() {
		return true;
	}

	@Override
	protected int setLayoutRes() {
		return R.layout.activity_city;
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		commonTitleView.setTitle("选择城市");
	}

	@Override
	protected void findViews() {
		currentLocPlace.setName("当前城市占位");
		listView = (ListView) findViewById(R.id.listView);
		textView = (TextView) findViewById(R.id.tv);
		nav_tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);

		ruler = (RulerWidget) findViewById(R.id.sidrbar);
		ruler.setOnTouchingLetterChangedListener(new LetterListViewListener());
		handler = new Handler();
		overlayThread = new OverlayThread();
		_et_search = (ClearEditText) findViewById(R.id._et_search);
		setUpSearch();
		// The location row's name depends on whether MainActivity has a position fix and gets a
		// "#" prefix, as tempLoc and hot get "*" and "&".
		if(MainActivity.mainActivity.latlng!=null) {
			locationLoc.setName("#"+MainActivity.mainActivity.cityLoc);
		}else{
			locationLoc.setName("#定位失败");
		}

		newStations = new ArrayList<>();
		adapter = new ListViewAdapter(instance, newStations);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		Log.e("ABBB", "initView");
		nav_tv_search_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		ll_change = (LinearLayout) findViewById(R.id.ll_change);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 is the currentLocPlace placeholder, so a tap there does nothing.
				if(position==0){

				}else if(position==2||position==3){
					if(MainActivity.mainActivity.latlng!=null){
						setResult(RESULT_OK);
						finish();
					}else {
						ToastHelper.shortShow(instance,"当前定位失败，请检查一下是否开启权限");
					}

				}else{
					// Both branches return the tapped Location under "loc" with RESULT_OK; they
					// differ only in whether the intent names MainActivity.
					if(!StringUtils.isEmpty(newStations.get(position).getArea_id())) {
						Intent intent = new Intent();

						intent.putExtra("loc", newStations.get(position));
						setResult(RESULT_OK, intent);
						finish();
					}else {
						Intent intent = new Intent(instance, MainActivity.class);

						intent.putExtra("loc", newStations.get(position));
						setResult(RESULT_OK, intent);
						finish();
					}

				}

			}
		});

	}

	@Override
	protected void initData() {
		// Defaults to true when the extra is absent; false also changes what the back key does.
		isBack = getIntent().getBooleanExtra("isBack",true);
		if(!isBack){
			ToastHelper.shortShow(instance,"定位失败,请手动设置城市");
		}
		getData();
	}

	public void getData() {

		// The last visited place sets the static MainActivity.area_id and city_id and the
		// adapter's current-city label, appending the area name when both area id and area name
		// are present, e.g. name "X" and area "Y" give "当前城市:XY".
		LocationDao.queryLastTemp(new DBCallBack<List<Location>>() {
			@Override
			public void onResult(List<Location> object) {
				if (object != null && object.size() > 0) {
					Location lastLoc = object.get(0);
					cityname = lastLoc.getName();
					MainActivity.area_id = lastLoc.getArea_id();
					MainActivity.city_id = lastLoc.getCity_id();

					if(!StringUtils.isEmpty(MainActivity.area_id)&&!StringUtils.isEmpty(lastLoc.getAreaName())){
						cityname =lastLoc.getName()+lastLoc.getAreaName();
					}

					if (cityname != null) {
						adapter.currentCityName = "当前城市:"+cityname;

					}


				}
			}
		});
		// hotcitys refers to the same list object as SplashActivity.hots; hot_city is a separate
		// copy handed to the adapter.
		hotcitys = SplashActivity.hots;
		if (hotcitys.size() > 0) {
			Log.e("qwqwqwqwqqwqwqw", "search: " + hotcitys.size());
			hot.setName("&已开通城市");
			hot_city.clear();
			hot_city.addAll(hotcitys);
			adapter.hotCityList = hot_city;
		}

		// Recent visits have their area fields blanked so they come back as whole cities; whether
		// any exist decides isFirst and whether getCity adds the recent and hot header entries.
		LocationDao.queryAllTemp(new DBCallBack<List<Location>>() {
			@Override
			public void onResult(List<Location> object) {
				if (object != null && object.size() > 0) {
					for(Location loc: object){
						loc.setAreaName("");
						loc.setArea_id("");
					}
					tempLoc.setName("*最近访问城市");
					tempStations.clear();
					tempStations.addAll(object);
					adapter.locationsTemp = tempStations;
					adapter.isFirst = false;
					getCity(true);
				} else {
					adapter.isFirst = true;
					getCity(false);
				}
			}
		});

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 20, as set by AreaActivity, is handled; with request code 1025 the
		// chosen area is passed on to this screen's caller. Other result codes skip the superclass
		// call as well.
		if(resultCode== 20) {
			if (requestCode == 1025 && data != null) {
				location = (Location) data.getSerializableExtra("loc");

				Intent intent = new Intent(instance, MainActivity.class);
				intent.putExtra("loc", location);
				setResult(RESULT_OK, intent);
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	Location location;

	public void setUpSearch() {
		searchCityResultCount = 0;
		searchAreaResultCount = 0;
		_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search starts on an editor action, not on each keystroke; an empty box does
				// nothing, and the action is always reported as handled.
				if(!StringUtils.isEmpty(v.getText().toString())) {
					LocationDao.queryLike(_et_search.getText().toString().trim(), new DBCallBack<List<Location>>() {
						@Override
						public void onResult(List<Location> object) {
							if (object != null) {
								// stations is rebuilt as the "#" location row plus the city
								// matches; area matches are appended later, one per asynchronous
								// city lookup.
								searchCityResultCount = object.size();
								stations.clear();
								stations.add(locationLoc);
								stations.addAll(object);
								LocationDao.queryLikeArea(_et_search.getText().toString().trim(), new DBCallBack<List<Location>>() {
									@Override
									public void onResult(List<Location> object) {
										if(object!=null){
											searchAreaResultCount = object.size();
											// Each area match needs its city's name, looked up
											// separately; the copy's searchResultName reads
											// "area,city".
											for(int i = 0; i<object.size(); i++){
												final Location tmpLoc = object.get(i);

												LocationDao.queryCityWithCityId(object.get(i).getCity_id(), new DBCallBack<List<Location>>() {
													@Override
													public void onResult(List<Location> object) {
														if(object!=null&&object.size()>0){
															Location obj = object.get(0);
															String tmpName = tmpLoc.getName()+","+obj.getName();
															Location tmpLoc2 = new Location();
															tmpLoc2.setCity_id(tmpLoc.getCity_id());
															tmpLoc2.setName(tmpLoc.getName());
															tmpLoc2.setSearchResultName(tmpName);
															tmpLoc2.setPinyinName(tmpLoc.getPinyinName());


															tmpLoc2.setId(tmpLoc.getId());
															tmpLoc2.setArea_id(tmpLoc.getArea_id());
															tmpLoc2.setCenter(tmpLoc.getCenter());
															stations.add(tmpLoc2);
														}

														// The list is rebuilt only once stations holds the
														// location row, every city match and every area
														// match. For example, with 2 cities and 3 areas the
														// rebuild happens when the size reaches 6, after the
														// third lookup adds its entry.
														if (stations != null && stations.size() == searchCityResultCount+searchAreaResultCount+1) {
															ArrayList<String[]> allNames = SortUtil.sortIndex(stations);
															newStations.clear();
															newStations.add(currentLocPlace);

															if (allNames != null && allNames.size() > 0) {
																newStations.addAll(SortUtil.sortList(allNames.get(0), stations));
																ruler.setData(allNames.get(1));
															}
															selector = new HashMap<>();
															// Only single-character index entries are recorded,
															// keyed to their sorted index, for the ruler.
															for (int i = 0; i < allNames.get(0).length; i++) {
																if (allNames.get(0)[i].length() == 1) {
																	selector.put(allNames.get(0)[i], i);
																}
															}
															adapter.notifyDataSetChanged();
														}
													}
												});
											}
											// With no area matches the inner lookups never run, so
											// the rebuild happens here, right after the area query
											// returns.
											if (stations != null && stations.size() == searchCityResultCount+1&&searchAreaResultCount==0) {
												ArrayList<String[]> allNames = SortUtil.sortIndex(stations);
												newStations.clear();
												newStations.add(currentLocPlace);

												if (allNames != null && allNames.size() > 0) {
													newStations.addAll(SortUtil.sortList(allNames.get(0), stations));
													ruler.setData(allNames.get(1));
												}
												selector = new HashMap<>();
												for (int i = 0; i < allNames.get(0).length; i++) {
													if (allNames.get(0)[i].length() == 1) {
														selector.put(allNames.get(0)[i], i);
													}
												}
												adapter.notifyDataSetChanged();
											}
										}
									}
								});

							}
						}
					});
				}
				return true;
			}
		});

		_et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the search box restores the full list with the header rows of the first load.
				if(StringUtils.isEmpty(_et_search.getText().toString().trim())){
					getCity(!adapter.isFirst);
				}
			}
		});

	}


	/**
	 * isConTemp adds the recent-visits header and, when hot cities exist, the hot-cities header
	 * after the location row before sorting. Only a non-empty city query replaces the list.
	 */
	public void getCity(final boolean isConTemp) {


		Log.e("ABBB", "getCity begin");
		LocationDao.queryAllCity(new DBCallBack<List<Location>>() {
			@Override
			public void onResult(List<Location> object) {

				if (object != null && object.size() > 0) {
					stations.clear();
					stations.add(locationLoc);
					if(isConTemp) {
						stations.add(tempLoc);
						if (hotcitys.size() > 0) {
							stations.add(hot);
						}
					}
					stations.addAll(object);



					if (stations != null && stations.size() > 0) {
						Log.e("拼音时间", "转化拼音之前: " + stations.size());
						// Element 0 of sortIndex is the order that sortList follows and the source
						// of selector; element 1 is the label set handed to the ruler.
						ArrayList<String[]> allNames = SortUtil.sortIndex(stations);
						Log.e("拼音时间", "转化拼音之前1: " + stations.size());
						newStations.clear();
						newStations.add(currentLocPlace);

						if (allNames != null && allNames.size() > 0) {
							newStations.addAll(SortUtil.sortList(allNames.get(0), stations));
							ruler.setData(allNames.get(1));
							selector = new HashMap<>();
							for (int i = 0; i < allNames.get(0).length; i++) {
								if (allNames.get(0)[i].length() == 1) {
									selector.put(allNames.get(0)[i], i);
								}
							}
						}

						Log.e("拼音时间", "转化拼音之后 end");
						adapter.notifyDataSetChanged();

					}
				}

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground, whether for a result
		// or for AreaActivity.
		hideSoftKeyboard();
	}

	@Override
	public void onBackPressed() {
		// When isBack is false the screen hands off to AppManager.AppExit instead of finishing
		// back to the caller.
		if(isBack){
			super.onBackPressed();
		}else{
			AppManager.getAppManager().AppExit(instance);
		}
	}


	/**
	 * Hides the letter overlay; it is posted with a delay after each ruler touch.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			textView.setVisibility(View.GONE);
		}
	}

	private class LetterListViewListener implements OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			if (selector.get(s) != null) {
				// The +1 skips the placeholder row; for example, if selector maps "B" to 4, row 5
				// is selected. Each letter change removes the pending hide and posts a new one, so
				// the overlay disappears 1500 ms after the last change.
				int position = selector.get(s)+1;
				listView.setSelection(position);
				textView.setText(s);
				textView.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

}
