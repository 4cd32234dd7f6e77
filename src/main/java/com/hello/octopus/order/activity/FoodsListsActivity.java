/*
 * Lists the packages for a region and bar, and opens the detail screen for the one tapped.
 * findViews sets up the list with an empty adapter and the click handler. initData reads regId and
 * barId from the intent and posts them to the package-list endpoint. A successful reply replaces
 * tps and the adapter with the parsed list, or shows the empty view when the list is empty. The
 * click handler reads the tps field at click time, so it works on the list from the latest reply.
 */
package com.hello.octopus.order.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.Info.activity.NetBarEventsDetailActivity;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.order.adapter.FoodsAdapter;
import com.hello.octopus.order.bean.Tp;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@Router("foodslist")
public class FoodsListsActivity extends BaseActivity {
	ListView listView;
	CommonEmptyView commonEmptyView;
	FoodsAdapter adapter;
	/**
	 * Starts as an empty list, so taps before the reply arrives do nothing; the response handler
	 * replaces it with a new list rather than adding to this one.
	 */
	List<Tp> tps;
	private String regId = "";
	private String barId = "";

	/**
	 * Intent extra keys read in initData; a missing extra leaves regId or barId null in the
	 * request parameters.
	 */
	public static String REGID="regId";
	public static String BARID="barId";

	@Override
	protected boolean isShowTitleView() {
		return true;
	}
	@Override
	protected void initTitleView() {
		super.initTitleView();
		commonTitleView.setTitle("套餐列表");
	}
	
	
	@Override
	protected void findViews() {
		commonEmptyView=(CommonEmptyView) findViewById(R.id.common_empty_view);
		commonEmptyView.setType(CommonEmptyType.food);
		listView=(ListView) findViewById(R.id.list_foods);
		tps=new ArrayList<>();
		adapter=new FoodsAdapter(instance, tps);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// Guards the empty starting list; the tapped row's fields are copied into a string
				// map keyed by NetBarEventsDetailActivity's constants, with TYPE "1", and handed
				// to the router.
				if (tps.size()>0){
					Map<String, String> parameter = new HashMap<String, String>();
					parameter.put(NetBarEventsDetailActivity.TPCOVER, tps.get(position).getTpCover());
					parameter.put(NetBarEventsDetailActivity.BARADDRESS, tps.get(position).getBarAddress());
					parameter.put(NetBarEventsDetailActivity.BARCOORDINATE, tps.get(position).getBarCoordinate());
					parameter.put(NetBarEventsDetailActivity.BARID, tps.get(position).getBarId());
					parameter.put(NetBarEventsDetailActivity.BARNAME, tps.get(position).getBarName());
					parameter.put(NetBarEventsDetailActivity.TPDESCRIP, tps.get(position).getTpDescrip());
					parameter.put(NetBarEventsDetailActivity.TPPRICE, tps.get(position).getTpPrice());
					parameter.put(NetBarEventsDetailActivity.TPTIME, tps.get(position).getTpTime());
					parameter.put(NetBarEventsDetailActivity.TPTITLE, tps.get(position).getTpTitle());
					parameter.put(NetBarEventsDetailActivity.TPID, tps.get(position).getTpId());
					parameter.put(NetBarEventsDetailActivity.BARTEL, tps.get(position).getBarTel());
					parameter.put(NetBarEventsDetailActivity.ORIGPRICE, tps.get(position).getOrigPrice());
					parameter.put(NetBarEventsDetailActivity.TYPE, "1");
					ActivityRouter.startNetBarEventDetailActivity(instance,
							parameter);
					MobclickAgent.onEvent(instance,"COMBOLIST_TOUCHDETAIL");
				}

			}
		});
	}

	@Override
	protected void initData() {
		regId = getIntent().getStringExtra(REGID);
		barId = getIntent().getStringExtra(BARID);
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("regId", regId);
		parameter.put("barId", barId);
		StringRequest request = new StringRequest(1,
				Url.foodlist.getUrl(), new StringRequesetListener() {

					@Override
					public void onResponse(String result) {
						if (!StringUtils.isEmpty(result)) {
							ResponseResult response = JSONUtils
									.jsonObjectToBean(ResponseResult.class,
											result);
							if (response != null) {
								if (response.getCode().equals("0")) {// 返回成功
									try {
										// Parses result.tps into Tp beans; a JSON error is only
										// logged, leaving the list and the empty view as they
										// were.
										tps = JSONUtils
												.jsonArrayToListBean(
														Tp.class,
														response.getResult()
																.getJSONArray(
																		"tps"));
										if (tps != null && tps.size() > 0) {
											commonEmptyView.setVisibility(View.GONE);
											// A new adapter is built because tps now points at a
											// different list than the one the first adapter was
											// given.
											adapter = new FoodsAdapter(instance,
													tps);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();

										}else {
											// The empty view is shown only after a successful
											// reply with no packages; network failures and
											// non-zero codes leave its visibility unchanged.
											commonEmptyView.setVisibility(View.VISIBLE);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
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


	@Override
	protected int setLayoutRes() {
		return R.layout.activity_foodslist;
	}



	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
