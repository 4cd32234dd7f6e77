/*
 * Runs a three-level province, city and district picker in a dialog, built from an areas.json
 * asset that Gson parses into a tree of AreasBean nodes, where each subarea list holds the next
 * level. The first showSelectAreaDialog call inflates the layout, fills three WheelViews from the
 * cached tree, wires their change listeners and builds the dialog. Later calls only show that same
 * dialog, so the last selection is kept. Each wheel listener writes the shared index, id and name
 * fields and resets the wheels below it to their first entry. Pressing OK hands the three selected
 * names to the registered AreaSelectedListener.
 */
package com.hello.octopus.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hello.octopus.R;
import com.hello.octopus.mine.bean.AreasBean;
import com.hello.octopus.view.wheel.ArrayWheelAdapter;
import com.hello.octopus.view.wheel.CustomDialog;
import com.hello.octopus.view.wheel.OnWheelChangedListener;
import com.hello.octopus.view.wheel.Utils;
import com.hello.octopus.view.wheel.WheelView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AreaHelper {

    /**
     * Created once, on the first show, and reused afterwards.
     */
    private Dialog mAreaDialog;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewArea;
    private Context mContext;

    private View mAreaView;

    protected List<String> mProvinceArray;
    protected List<String> mCityArray;
    protected List<String> mAreaArray;

    /**
     * Current position on each wheel. Province and city start at 0, so the first adapters list the
     * first province's cities and that city's districts.
     */
    private int mSelectProvinceIndex;
    private int mSelectCityIndex;
    private int mSelectAreaIndex;

    /**
     * Ids of the current selection, kept in step with the names below by the wheel listeners; only
     * the names reach the listener on OK.
     */
    private String mProvinceId;
    private String mCityId;
    private String mAreaId;

    /**
     * Names of the current selection. They are null until the province listener first runs, and
     * the district name is "" when the chosen city has no districts.
     */
    private String mSelectProvinceName;
    private String mSelectCityName;
    private String mSelectAreaName;
    /**
     * Parsed area tree, loaded lazily by getAreasData and then shared by every lookup.
     */
    private List<AreasBean> areaEntities;

    public AreaHelper(Context context) {
        mContext = context;
    }

    public void showSelectAreaDialog() {
        // Building runs only while mAreaView is null, so the adapters and listeners are set up
        // once per helper.
        if (mAreaView == null) {
            mAreaView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_area, null);
            mViewProvince = (WheelView) mAreaView.findViewById(R.id.wheel_province);
            mViewCity = (WheelView) mAreaView.findViewById(R.id.wheel_city);
            mViewArea = (WheelView) mAreaView.findViewById(R.id.wheel_area);

            mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(mContext, getProvinceData()));
            mViewCity.setViewAdapter(new ArrayWheelAdapter<>(mContext, getCityData(mSelectProvinceIndex)));
            mViewArea.setViewAdapter(new ArrayWheelAdapter<>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));

            mViewProvince.setVisibleItems(6);
            mViewCity.setVisibleItems(6);
            mViewArea.setVisibleItems(6);

            // Changing province rebuilds the city wheel, jumps to city 0 and then refreshes the
            // districts the same way, so all three selections stay consistent. City 0 is read
            // directly, so every province in the data is expected to have at least one city.
            mViewProvince.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mSelectProvinceIndex = newValue;

                    AreasBean provinceBean = getAreasData().get(mSelectProvinceIndex);
                    mProvinceId = provinceBean.getId();
                    mSelectProvinceName = provinceBean.getName();

                    mViewCity.setViewAdapter(new ArrayWheelAdapter<>(mContext, getCityData(mSelectProvinceIndex)));
                    mViewCity.setCurrentItem(0, true);
                    mSelectCityIndex = 0;

                    AreasBean cityBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
                    mCityId = cityBean.getId();
                    mSelectCityName = cityBean.getName();

                    mViewArea.setViewAdapter(new ArrayWheelAdapter<>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
                    mViewArea.setCurrentItem(0, true);
                    mSelectAreaIndex = 0;

                    List<AreasBean> temp = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();
                    // A city with a null or empty district list gets an empty district name and id
                    // instead of reading index 0.
                    if (temp != null && temp.size() > 0) {
                        AreasBean areasBean = temp.get(mSelectAreaIndex);
                        mAreaId = areasBean.getId();
                        mSelectAreaName = areasBean.getName();
                    } else {
                        mSelectAreaName = "";
                        mAreaId = "";
                    }
                }
            });
            
            // Does the same downstream refresh as the province handler, but keeps the province and
            // resets only the district wheel.
            mViewCity.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mSelectCityIndex = newValue;

                    AreasBean cityBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
                    mCityId = cityBean.getId();
                    mSelectCityName = cityBean.getName();

                    mViewArea.setViewAdapter(new ArrayWheelAdapter<>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
                    mViewArea.setCurrentItem(0, true);
                    mSelectAreaIndex = 0;

                    List<AreasBean> temp = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();
                    if (temp != null && temp.size() > 0) {
                        AreasBean areasBean = temp.get(mSelectAreaIndex);
                        mAreaId = areasBean.getId();
                        mSelectAreaName = areasBean.getName();
                    } else {
                        mSelectAreaName = "";
                        mAreaId = "";
                    }
                }
            });

            
            // Only the district changes here; the province and city indices are taken as already
            // current.
            mViewArea.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mSelectAreaIndex = newValue;
                    AreasBean areasBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea().get(mSelectAreaIndex);
                    mAreaId = areasBean.getId();
                    mSelectAreaName = areasBean.getName();
                }
            });

            // Puts every wheel on its first entry, then notifies the province wheel's listeners so
            // the handler above fills each id and name for the initial choice before the user
            // scrolls.
            mViewProvince.setCurrentItem(0, true);
            mViewCity.setCurrentItem(0, true);
            mViewArea.setCurrentItem(0, true);

            mViewProvince.notifyChangingListeners();

            CustomDialog.Builder cusutomBuilder = new CustomDialog.Builder(mContext);
            cusutomBuilder.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The three names are read at click time, so they reflect the last wheel change; with
            // no listener set, OK just closes the dialog.
            cusutomBuilder.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.selected(mSelectProvinceName, mSelectCityName, mSelectAreaName);
                    }
                    dialog.dismiss();
                }
            });
            cusutomBuilder.setContentView(mAreaView);
            mAreaDialog = cusutomBuilder.create();
        }
        if (mAreaDialog != null) {
            mAreaDialog.show();
        }
    }

    /**
     * Returns the cached province names when the cache is non-empty, and otherwise lists the
     * top-level names. On a read or parse failure it returns whatever was gathered, and an empty
     * result is rebuilt on the next call because the cache check needs at least one entry.
     */
    protected List<String> getProvinceData() {
        if (mProvinceArray != null && mProvinceArray.size() > 0) {
            return mProvinceArray;
        } else {
            List<String> list = new ArrayList<>();
            try {
                for (AreasBean areasBean : getAreasData()) {
                    list.add(areasBean.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mProvinceArray = list;
            return list;
        }

    }

    /**
     * Lists the city names under the province at the given index. Any exception, such as an index
     * out of range or a null subarea, is printed and leaves the list empty or partial; each call
     * rebuilds the list and overwrites mCityArray.
     */
    protected List<String> getCityData(int provinceId) {
        List<String> list = new ArrayList<>();
        try {
            List<AreasBean> subarea = getAreasData().get(provinceId).getSubarea();
            for (AreasBean areasBean : subarea) {
                list.add(areasBean.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCityArray = list;
        return list;
    }

    /**
     * Works like getCityData one level lower, listing the districts of city cityId within province
     * provinceId; a failure gives an empty or partial list.
     */
    protected List<String> getAreaData(int provinceId, int cityId) {
        List<String> list = new ArrayList<>();
        try {
            List<AreasBean> subarea = getAreasData().get(provinceId).getSubarea().get(cityId).getSubarea();
            for (AreasBean areasBean : subarea) {
                list.add(areasBean.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAreaArray = list;
        return list;
    }

    /**
     * Reads and parses the asset only while areaEntities is null, so after a non-null parse every
     * call returns the same list.
     */
    private List<AreasBean> getAreasData() {
        if (areaEntities != null) {
            return areaEntities;
        }
        String areasJson = Utils.geFileFromAssets(mContext, "areas.json");
        // The anonymous TypeToken subclass carries the generic List<AreasBean> type, so Gson
        // builds AreasBean elements rather than untyped maps.
        Type type = new TypeToken<List<AreasBean>>() {
        }.getType();
        Gson gson = new Gson();
        areaEntities = gson.fromJson(areasJson, type);
        return areaEntities;

    }

    public void setAreaSelectedListener(AreaSelectedListener listener) {
        mListener = listener;
    }

    private AreaSelectedListener mListener;

    /**
     * Callback for the OK button, receiving the selected province, city and district names; the
     * district may be "".
     */
    public interface AreaSelectedListener {
        void selected(String province, String city, String area);
    }
}
