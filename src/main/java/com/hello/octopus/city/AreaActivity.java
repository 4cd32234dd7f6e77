/*
 * Shows the areas of one city, passed in as the "city" and "city_id" extras, in a list and returns
 * the tapped area to the caller. The list is backed by the locations field. That field starts
 * empty and is filled from LocationDao when a city id is present. The tap handler reads the same
 * list by position and finishes with result code 20 and the chosen Location under "loc".
 */
package com.hello.octopus.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.base.BaseActivity;
import com.hello.octopus.R;
import com.hello.octopus.bean.Location;
import com.hello.octopus.city.adapter.AreaAdapter;
import com.hello.octopus.db.DBCallBack;
import com.hello.octopus.db.LocationDao;
import com.hello.octopus.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseActivity {

	private ListView listView;

	List<Location> locations;
	AreaAdapter areaAdapter;

	String city_id = "";
	String city = "";

	@Override
	protected int setLayoutRes() {
		return R.layout.activity_area;
	}

	@Override
	protected void findViews() {
		listView=(ListView)findViewById(R.id.list_area);
		locations = new ArrayList<>();
		areaAdapter = new AreaAdapter((BaseActivity)instance,locations);

		listView.setAdapter(areaAdapter);
		// The area query runs only if city_id is already non-empty when the views are set up;
		// otherwise the list stays empty.
		if(!StringUtils.isEmpty(city_id)){
			LocationDao.queryAllArea(new DBCallBack<List<Location>>() {
				@Override
				public void onResult(List<Location> object) {
					if(object!=null&&object.size()>0){
						locations.addAll(object);
						areaAdapter.notifyDataSetChanged();

					}

				}
			},city_id);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(instance,CityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loc",locations.get(position));
				intent.putExtras(bundle);
				// Result code 20 is the value CityActivity.onActivityResult checks before it
				// forwards the chosen area to its own caller.
				setResult(20, intent);
				finish();
			}
		});

	}

	@Override
	protected void initData() {
		city = getIntent().getStringExtra("city");
		city_id = getIntent().getStringExtra("city_id");
		commonTitleView.setTitle(city);
	}

}
