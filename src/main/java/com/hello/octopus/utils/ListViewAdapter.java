/*
 * Backs a city picker list whose rows are the Location entries in stations, with each row's kind
 * decided by its position and name. Position 0 is a header showing the current city and an area
 * toggle, one-character names are section titles, and certain positions or marker names become
 * grids. getItemViewType picks the kind from position, name, isFirst, areaList and hotCityList,
 * and getView builds the matching layout. The toggle loads areas through LocationDao
 * asynchronously, inserts a "!" marker row at index 1 and refreshes; a second tap removes it.
 * Tapping a grid cell hands the chosen Location back to the hosting activity, which must be a
 * BaseActivity.
 */
package com.hello.octopus.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.hello.octopus.R;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.bean.Location;
import com.hello.octopus.city.adapter.AreaAdapter;
import com.hello.octopus.db.DBCallBack;
import com.hello.octopus.db.LocationDao;
import com.hello.octopus.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

    private static final String TAG = "ListViewAdapter";

    /**
     * Row kinds returned by getItemViewType; ListView requires each to lie in 0 to
     * getViewTypeCount() - 1, so these four values match the count of 4.
     */
    public static final int TYPE_ITEM_SORT = 0;
    public static final int TYPE_ITEM_TEMP = 1;
    public static final int TYPE_ITEM_CITY = 2;
    public static final int TYPE_ITEM_CHANGE= 3;

    private Context context;
    /**
     * Filled by the owner and shown as the grid under an "&" row; whether it is empty also decides
     * how many grid positions getItemViewType reserves.
     */
    public List<Location> hotCityList = new ArrayList<>();
    /**
     * Filled by the owner and shown as the grid under a "*" row; it must be non-null before such a
     * row is drawn, since GridAdapter reads its size.
     */
    public List<Location> locationsTemp;
    /**
     * Non-null and non-empty only while the area grid is expanded, which shifts every grid
     * position down by one; the toggle sets it to locations and clears it to null on collapse.
     */
    public List<Location> areaList;
    public String currentCityName;//当前城市

    /**
     * When true, rows after the header are only titles or plain cities, and the area toggle
     * ignores taps.
     */
    public boolean isFirst;

    /**
     * Reused buffer holding the current city followed by all its areas; cleared before each
     * expansion.
     */
    private List<Location> locations = new ArrayList<>();

    private Location location_now = new Location();

    /**
     * The single "!" marker row; collapse finds it by reference, so this same instance must be the
     * one inserted.
     */
    private Location allAreaLoc = new Location();

    /**
     * Toggle state: 0 means collapsed, 1 means an expansion was requested; each header tap flips
     * it.
     */
    private int open = 0;

    /**
     * Held by reference, not copied, so the toggle's insert and remove change the caller's list
     * directly.
     */
    private List<Location> stations;

    private TextView tv_changearea;
    private TextView tv_currentCityName;

    public ListViewAdapter(Context context,
                           List<Location> stations) {
        this.context = context;
        this.stations = stations;
    }

    @Override
    public int getItemViewType(int position) {

        // The name is read before the position-0 check, so every position, the header included,
        // needs a Location with a non-null name.
        String item_temp = stations.get(position).getName();//获取当前position位置下的城市名称
        Log.e("索引", "getItemViewType: " + item_temp);

        if (position == 0) {
            return TYPE_ITEM_CHANGE;//当前位置是0，返回TYPE_ITEM_CHANGE = 3;
        }

        // In isFirst mode no position is treated as a grid, so only titles and city rows follow
        // the header.
        if (isFirst) {
            if (item_temp.length() == 1) {
                //分类标题
                return TYPE_ITEM_SORT;  //返回TYPE_ITEM_SORT = 0;
            } else {
                //普通城市列表项
                return TYPE_ITEM_CITY;  //返回TYPE_ITEM_CITY = 2;
            }
        }

        //区域列表已展开
        if (areaList != null && areaList.size() != 0) {

            //区域网格
            if ("!".equals(item_temp)) {
                // The "!" marker inserted at index 1 by the toggle is drawn as the area grid.
                return TYPE_ITEM_TEMP;
            }

            //真正数据列表的分类标题，和城市名称
            if (item_temp.length() == 1) {
                //描述
                return TYPE_ITEM_SORT;
            } else {
                // Grid rows sit one position later than in the collapsed branch because the marker
                // occupies index 1: position 5 alone without hot cities, positions 5 and 7 with
                // them.
                if (hotCityList.size() == 0) {
                    if (position == 5) {
                        return TYPE_ITEM_TEMP;
                    } else {
                        return TYPE_ITEM_CITY;
                    }
                } else {
                    if (position == 5 || position == 7) {
                        //城市网格
                        return TYPE_ITEM_TEMP;
                    } else {
                        //城市文本
                        return TYPE_ITEM_CITY;
                    }
                }

            }
        } else {
            //真正数据列表的分类标题，和城市名称
            if (item_temp.length() == 1) {
                //描述
                return TYPE_ITEM_SORT;
            } else {
                // Collapsed layout, e.g. with three hot cities and isFirst false, a
                // multi-character name at position 4 or 6 gives TYPE_ITEM_TEMP and one at position
                // 5 gives TYPE_ITEM_CITY.
                if (hotCityList.size() == 0) {
                    if (position == 4) {
                        return TYPE_ITEM_TEMP;
                    } else {
                        return TYPE_ITEM_CITY;
                    }
                } else {
                    if (position == 4 || position == 6) {
                        //城市网格
                        return TYPE_ITEM_TEMP;
                    } else {
                        //城市文本
                        return TYPE_ITEM_CITY;
                    }
                }

            }
        }

    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so the other methods are never asked for a
        // position.
        if (stations == null || stations.size() == 0){
            return 0;
        } else {
            return stations.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {

        // The header row and one-character section titles are not selectable; other rows defer to
        // the base class.
        if (position == 0) {
            return false;
        }
        //当前位置的城市名称，单字符为分类标题
        String s = stations.get(position).getName();
        if (s.length() == 1) {
            return false;
        }

        return super.isEnabled(position);
    }

    /**
     * Only TYPE_ITEM_CITY rows reuse convertView; header, title and grid rows inflate a fresh view
     * and fresh inner adapters on each call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("ABBB", "getView: ");

        if (position == 7) {
            Log.e("ABCC", "getView: " + position);
        }

        ViewHolder3 viewHolder3 = null;
        String item = stations.get(position).getName();//获取
        int type = getItemViewType(position);

        switch (type) {

            case TYPE_ITEM_SORT:

                // Title markers map to labels: "#" to located city, "*" to recently visited
                // cities, "&" to opened cities; any other letter is shown as is.
                if (item.length() == 1) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_sort, null);
                    TextView indexTV = (TextView) convertView.findViewById(R.id.indexTV);
                    if ("#".equals(stations.get(position).getName())) {
                        indexTV.setText("定位城市");
                    } else if ("*".equals(stations.get(position).getName())) {
                        indexTV.setText("最近访问城市");
                    } else if ("&".equals(stations.get(position).getName())) {
                        indexTV.setText("已开通城市");
                    } else {
                        indexTV.setText(stations.get(position).getName());
                    }
                }

                break;
            case TYPE_ITEM_TEMP:

                // The grid's content is chosen by the marker the name contains, checked in the
                // order "&", "*", "!", giving hot cities, locationsTemp or areaList respectively.
                int indexOf = stations.get(position).getName().indexOf("&");
                int indexOf1 = stations.get(position).getName().indexOf("*");
                int indexOf2 = stations.get(position).getName().indexOf("!");
                if (indexOf != -1) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_temp, null);
                    MyGridView gv = (MyGridView) convertView.findViewById(R.id.grid_view);
                    GvAdapter gvAdapter = new GvAdapter();
                    gv.setAdapter(gvAdapter);
                } else if (indexOf1 != -1) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_temp, null);
                    MyGridView mGridView = (MyGridView) convertView.findViewById(R.id.grid_view);
                    GridAdapter gridAdapter = new GridAdapter();
                    mGridView.setAdapter(gridAdapter);
                } else if (indexOf2 != -1) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_temp, null);
                    MyGridView myGridView = (MyGridView) convertView.findViewById(R.id.grid_view);
                    // The cast needs the context to be a BaseActivity.
                    AreaAdapter areaAdapter = new AreaAdapter((BaseActivity) context, areaList);
                    myGridView.setAdapter(areaAdapter);
                    areaAdapter.notifyDataSetChanged();
                } else {


                    // A grid-position row with no marker gets the plain city layout and holder,
                    // but no text is set on it here.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
                    viewHolder3 = new ViewHolder3();
                    viewHolder3.itemTV = (TextView) convertView.findViewById(R.id.itemTV);
                    viewHolder3.view_1 = convertView.findViewById(R.id.view_1);
                    Log.e("convertView = ", "NULL TYPE_ITEM_CITY===" + position);
                    convertView.setTag(viewHolder3);


                }

                break;
            case TYPE_ITEM_CITY:

                // ListView hands back only views of the same type, so a recycled city row carries
                // the ViewHolder3 tag set below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
                    viewHolder3 = new ViewHolder3();
                    viewHolder3.itemTV = (TextView) convertView.findViewById(R.id.itemTV);
                    viewHolder3.view_1 = convertView.findViewById(R.id.view_1);
                    Log.e("convertView = ", "NULL TYPE_ITEM_CITY===" + position);
                    convertView.setTag(viewHolder3);
                } else {
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    Log.e("convertView !!!!!!= ", "NULL TYPE_ITEM_CITY===" + position);
                }

                // A name containing "#" loses its first character and hides the divider, e.g.
                // "#Abc" shows "Abc"; otherwise a non-empty search result name wins over the plain
                // name.
                int i = stations.get(position).getName().indexOf("#");
                if (i == -1) {
                    String searchResultName = stations.get(position).getSearchResultName();
                    if (StringUtils.isEmpty(searchResultName)) {
                        viewHolder3.itemTV.setText(stations.get(position).getName());
                    } else {
                        viewHolder3.itemTV.setText(searchResultName);
                    }

                    viewHolder3.view_1.setVisibility(View.VISIBLE);
                } else {

                    viewHolder3.itemTV.setText(stations.get(position).getName().substring(1));
                    viewHolder3.view_1.setVisibility(View.GONE);
                }


                break;
            case TYPE_ITEM_CHANGE:

                // The header and its listener are rebuilt on every call, so the listener always
                // reads the adapter's current fields.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_showarea, null);
                tv_changearea = (TextView) convertView.findViewById(R.id.change_area);
                tv_currentCityName = (TextView) convertView.findViewById(R.id.tv_now);
                if (!StringUtils.isEmpty(currentCityName)) {
                    tv_currentCityName.setText(currentCityName);
                }
                tv_changearea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isFirst) {
                            return;
                        }
                        if (open == 0) {
                            open = 1;

                            // Two nested database queries run only when the city has areas: first
                            // all areas for city_id, then the city record itself, with the list
                            // refreshed in the inner callback.
                            LocationDao.queryAllArea(new DBCallBack<List<Location>>() {
                                @Override
                                public void onResult(final List<Location> object) {

                                    if (object != null && object.size() > 0) {


                                        // Clearing first keeps repeated expansions from piling up
                                        // duplicate areas.
                                        locations.clear();
                                        LocationDao.queryCityWithCityId(MainActivity.city_id, new DBCallBack<List<Location>>() {
                                            @Override
                                            public void onResult(List<Location> object2) {
                                                if (object2 != null) {

                                                    // The first returned record is taken as the current
                                                    // city and placed ahead of the areas.
                                                    location_now = object2.get(0);
                                                }
                                                if (location_now != null) {

                                                    locations.add(location_now);
                                                }
                                                locations.addAll(object);

                                                // areaList aliases locations, so the area grid shows
                                                // the current city first, then every area.
                                                areaList = locations;

                                                allAreaLoc.setName("!");

                                                // The marker goes directly below the header, and
                                                // only when the header row exists.
                                                if (stations.size() >= 1) {

                                                    stations.add(1, allAreaLoc);
                                                }

                                                // Refreshing makes getItemViewType use the expanded
                                                // branch and shifts the grid positions.
                                                notifyDataSetChanged();

                                            }
                                        });
                                    }

                                }
                            }, MainActivity.city_id);


                        } else {
                            open = 0;

                            // Removal happens only when index 1 is the marker instance itself, so
                            // a real city at that index is never dropped.
                            if (stations.size() > 1 && stations.get(1) == allAreaLoc) {
                                stations.remove(1);
                            }
                            // With areaList null, getItemViewType returns to the collapsed
                            // position rules.
                            areaList = null;
                            notifyDataSetChanged();

                        }

                    }

                });

                break;
        }

        if (convertView == null){
            LogUtils.e("getView: " + position);

        }


        return convertView;
    }

    /**
     * Caches the text view and divider of item_city so recycled rows skip findViewById.
     */
    class ViewHolder3 {

        TextView itemTV;

        View view_1;

    }


    /**
     * Grid over hotCityList; a tapped cell returns its Location to the hosting activity.
     */
    class GvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return hotCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each cell is inflated anew and convertView is not reused.
            View inflate = View.inflate(context, R.layout.item_grid_loc, null);
            TextView tv_loc = (TextView) inflate.findViewById(R.id.tv_loc);

            tv_loc.setText(hotCityList.get(position).getName());
            tv_loc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The chosen Location travels as a Serializable extra under "loc" with
                    // RESULT_OK, then the activity finishes so its caller receives it.
                    Location location = hotCityList.get(position);

                    Intent intent = new Intent(context, MainActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("loc", location);

                    intent.putExtras(bundle);

                    ((BaseActivity) context).setResult(BaseActivity.RESULT_OK, intent);

                    ((BaseActivity) context).finish();
                }
            });


            return inflate;
        }
    }

    /**
     * Same cell and result handoff as GvAdapter, but over locationsTemp.
     */
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return locationsTemp.size();
        }

        @Override
        public Object getItem(int position) {
            return locationsTemp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            View inflate = View.inflate(context, R.layout.item_grid_loc, null);

            TextView tv_loc = (TextView) inflate.findViewById(R.id.tv_loc);
            tv_loc.setText(locationsTemp.get(position).getName());
            tv_loc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Location location = locationsTemp.get(position);

                    Intent intent = new Intent(context, MainActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("loc", location);

                    intent.putExtras(bundle);

                    ((BaseActivity) context).setResult(BaseActivity.RESULT_OK, intent);

                    ((BaseActivity) context).finish();
                }
            });

            return inflate;
        }
    }


}
