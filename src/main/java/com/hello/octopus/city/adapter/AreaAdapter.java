package com.hello.octopus.city.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.hello.octopus.R;
import com.hello.octopus.bean.Location;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

/**
 * The areas of the current city (the city itself first) as cells; tapping one returns it to the
 * caller as "loc" with RESULT_OK, like the city grids of ListViewAdapter.
 */
public class AreaAdapter extends BaseAdapter {

    private final BaseActivity activity;
    private final List<Location> areas;

    public AreaAdapter(BaseActivity activity, List<Location> areas) {
        this.activity = activity;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_grid_loc, null);
        }
        TextView tv_loc = (TextView) convertView.findViewById(R.id.tv_loc);
        Location location = areas.get(position);
        tv_loc.setText(StringUtils.isEmpty(location.getAreaName()) ? location.getName() : location.getAreaName());
        tv_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("loc", areas.get(position));
                intent.putExtras(bundle);
                activity.setResult(BaseActivity.RESULT_OK, intent);
                activity.finish();
            }
        });
        return convertView;
    }
}
