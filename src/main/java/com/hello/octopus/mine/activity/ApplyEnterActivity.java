/*
 * A join-request form for an internet café. Tapping submit checks five fields and then posts them
 * to the applyenter URL. A code of "0" in the reply sets RESULT_OK and closes the screen. The
 * region is picked in a dialog with three linked wheels for province, city and district. The
 * wheels are fed from an areas.json asset that is parsed once into a static tree. The wheel
 * listeners keep the selected indexes, ids and names in shared fields. The dialog's OK button
 * joins the names into tv_area, and that text is both validated and sent as the address.
 */
package com.hello.octopus.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.bean.AreasBean;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.wheel.ArrayWheelAdapter;
import com.hello.octopus.view.wheel.CustomDialog;
import com.hello.octopus.view.wheel.OnWheelChangedListener;
import com.hello.octopus.view.wheel.Utils;
import com.hello.octopus.view.wheel.WheelView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网吧申请入驻类.
 */
@Router("apply_enter")
public class ApplyEnterActivity extends BaseActivity {
    private EditText internetCafeName;
    private EditText userName;
    private EditText tel;
    private EditText detailAddress;
    private Button tv_apply;

    /**
     * Ids of the current wheel selection, set only inside the wheel listeners; mAreaId becomes an
     * empty string when the chosen city has no districts.
     */
    private String mProvinceId;
    private String mCityId;
    private String mAreaId;
    /**
     * Indexes into the tree from getAreasData: the province index picks the city list, and both
     * together pick the district list. They start at the int default of 0, so the first dialog
     * opens on the first province and first city.
     */
    private int mSelectProvinceIndex;
    private int mSelectCityIndex;
    private int mSelectAreaIndex;

    private TextView tv_area;
    private String mSelectProvinceName;
    private String mSelectCityName;
    private String mSelectAreaName;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewArea;
    /**
     * Static so that the static getAreasData can read assets; it is set in onCreate, which runs
     * before any tap can open the dialog.
     */
    private static Context mContext;

    private Dialog mAreaDialog;
    private View mAreaView;
    protected List<String> mProvinceArray;
    protected List<String> mCityArray;
    protected List<String> mAreaArray;
    /**
     * Parsed region tree shared by every instance for the life of the process; once it is non-null
     * the asset is not read again.
     */
    private static List<AreasBean> areadEntities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("网吧申请入驻");
    }

    @Override
    protected void findViews() {
        // 网吧名称
        internetCafeName = (EditText) findViewById(R.id.edit_netbar_name);
        // 联系人
        userName = (EditText) findViewById(R.id.edit_contacts_name);
        // 手机号
        tel = (EditText) findViewById(R.id.edit_contacts_phone);
        // 详细地址
        detailAddress = (EditText) findViewById(R.id.edit_street);

        tv_apply = (Button) findViewById(R.id.tv_apply);
        tv_apply.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_area.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply:
                // 网吧名称
                if (StringUtils.isEmpty(internetCafeName.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "网吧名称不能为空");
                    return;
                }
                // 联系人
                if (StringUtils.isEmpty(userName.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "联系人不能为空");
                    return;
                }
                // 手机号
                if (StringUtils.isEmpty(tel.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "联系电话不能为空");
                    return;
                }
                // 所在地区
                if (StringUtils.isEmpty(tv_area.getText().toString().trim())) {
                    ToastHelper.shortShow(instance, "所在地区不能为空");
                    return;
                }
                // 详细地址
                if (detailAddress.getText().toString().trim().length() < 5) {
                    ToastHelper.shortShow(instance, "详细地址不能少于五个字");
                    return;
                }

                apply();
                break;
            case R.id.tv_area:
                showSelectAreaDialog();
                break;
            default:
                break;
        }
    }

    private void showSelectAreaDialog() {
        //进行选择
        if (null == mAreaView) {
            mAreaView = LayoutInflater.from(instance).inflate(R.layout.layout_dialog_area, null);
            mViewProvince = (WheelView) mAreaView.findViewById(R.id.wheel_province);
            mViewCity = (WheelView) mAreaView.findViewById(R.id.wheel_city);
            mViewArea = (WheelView) mAreaView.findViewById(R.id.wheel_area);

            // Initial adapters use the stored indexes, which are 0 the first time, so the city and
            // district wheels show the first province's first city.
            mViewProvince.setViewAdapter(new ArrayWheelAdapter(instance, getProvinceData()));
            mViewCity.setViewAdapter(new ArrayWheelAdapter(instance, getCityData(mSelectProvinceIndex)));
            mViewArea.setViewAdapter(new ArrayWheelAdapter(instance, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));

            mViewProvince.setVisibleItems(6);
            mViewCity.setVisibleItems(6);
            mViewArea.setVisibleItems(6);

            // Changing province resets city and district to index 0, rebuilds both lower adapters
            // and recomputes all ids and names. A city with a null or empty district list yields
            // empty district values, so the joined text ends with the city name.
            mViewProvince.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mSelectProvinceIndex = newValue;
                    AreasBean provinceBean = getAreasData().get(mSelectProvinceIndex);
                    mProvinceId = provinceBean.getId();
                    mSelectProvinceName = provinceBean.getName();
                    mViewCity.setViewAdapter(new ArrayWheelAdapter(instance, getCityData(mSelectProvinceIndex)));
                    mViewCity.setCurrentItem(0, true);
                    mSelectCityIndex = 0;
                    AreasBean cityBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
                    mCityId = cityBean.getId();
                    mSelectCityName = cityBean.getName();
                    mViewArea.setViewAdapter(new ArrayWheelAdapter(instance, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
                    mViewArea.setCurrentItem(0, true);
                    mSelectAreaIndex = 0;
                    List<AreasBean> temp1 = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();
                    if (temp1 != null && temp1.size() > 0) {
                        AreasBean areasBean = temp1.get(mSelectAreaIndex);
                        mAreaId = areasBean.getId();
                        mSelectAreaName = areasBean.getName();
                    } else {
                        mSelectAreaName = "";
                        mAreaId = "";
                    }
                }
            });
            // Same cascade one level down: the new city rebuilds the district wheel at index 0 and
            // takes its first district, or empty values if there is none.
            mViewCity.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mSelectCityIndex = newValue;
                    AreasBean cityBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
                    mCityId = cityBean.getId();
                    mSelectCityName = cityBean.getName();
                    mViewArea.setViewAdapter(new ArrayWheelAdapter(instance, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
                    mViewArea.setCurrentItem(0, true);
                    mSelectAreaIndex = 0;
                    List<AreasBean> temp1 = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();
                    if (temp1 != null && temp1.size() > 0) {
                        AreasBean areasBean = temp1.get(mSelectAreaIndex);
                        mAreaId = areasBean.getId();
                        mSelectAreaName = areasBean.getName();
                    } else {
                        mSelectAreaName = "";
                        mAreaId = "";
                    }


                }
            });
            // The lowest wheel only records the chosen district; the province and city indexes are
            // read from the fields that the other two listeners keep.
            mViewArea.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mSelectAreaIndex = newValue;
                    AreasBean areasBean = getAreasData()
                            .get(mSelectProvinceIndex).getSubarea()
                            .get(mSelectCityIndex).getSubarea().get(mSelectAreaIndex);
                    mAreaId = areasBean.getId();
                    mSelectAreaName = areasBean.getName();
                }
            });

            // Names and ids are set only inside the listeners, so until one runs they are null and
            // OK would write "nullnullnull". Notifying the province wheel's listeners here fills
            // them for the first entries.
            mViewProvince.setCurrentItem(0, true);
            mViewCity.setCurrentItem(0, true);
            mViewArea.setCurrentItem(0, true);
            mViewProvince.notifyChangingListeners();

            CustomDialog.Builder cusutomBuilder = new CustomDialog.Builder(this);
            cusutomBuilder.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            cusutomBuilder.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Names are joined without a separator, e.g. 广东省 + 广州市 + 天河区 gives
                    // "广东省广州市天河区", which apply sends as areaAddress.
                    tv_area.setText(mSelectProvinceName + mSelectCityName + mSelectAreaName);
                    dialog.dismiss();
                }
            });
            cusutomBuilder.setContentView(mAreaView);
            mAreaDialog = cusutomBuilder.create();
        }
        if (null != mAreaDialog) {
            mAreaDialog.show();
        }
    }

    /**
     * 获取省份数据
     */
    protected List<String> getProvinceData() {
        // Province names are cached after the first non-empty build; an empty result is rebuilt on
        // the next call.
        if (null != mProvinceArray && mProvinceArray.size() > 0) {
            return mProvinceArray;
        }
        List<String> proviceArray = new ArrayList<>();
        // Any exception is caught, such as a null tree from a missing or unparsable asset, and the
        // names collected so far are returned.
        try {
            List<AreasBean> arealist = getAreasData();
            for (AreasBean areasBean : arealist) {
                proviceArray.add(areasBean.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mProvinceArray = proviceArray;
        return proviceArray;
    }

    /**
     * 获取城市数据
     *
     * @param provinceId 省ID
     */
    protected List<String> getCityData(int provinceId) {
        // Not cached; it is rebuilt on every call. An out-of-range index or a null sub-list is
        // caught, so the wheel gets an empty list instead of the screen crashing.
        List<String> cityArray = new ArrayList<>();
        try {

            List<AreasBean> arealist = getAreasData().get(provinceId).getSubarea();
            for (AreasBean areasBean : arealist) {
                cityArray.add(areasBean.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCityArray = cityArray;
        return cityArray;
    }

    /**
     * 获取地区数据
     *
     * @param provinceId 省ID
     */
    protected List<String> getAreaData(int provinceId, int cityId) {
        // Walks two levels, province and then city; like getCityData it returns an empty list when
        // either index is out of range or a level has no sub-list.
        List<String> areaArray = new ArrayList<>();
        try {
            List<AreasBean> arealist = getAreasData().get(provinceId).getSubarea().get(cityId).getSubarea();
            for (AreasBean areasBean : arealist) {
                areaArray.add(areasBean.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAreaArray = areaArray;
        return areaArray;
    }

    /**
     * Lazily parses the asset with Gson, using a TypeToken for the generic list. Each AreasBean
     * holds its children in getSubarea, nesting province, city and district.
     */
    private static List<AreasBean> getAreasData() {
        if (null != areadEntities) {
            return areadEntities;
        } else {
            String areasJson = Utils.geFileFromAssets(mContext, "areas.json");
            Type type = new TypeToken<List<AreasBean>>() {
            }.getType();
            Gson gson = new Gson();
            areadEntities = gson.fromJson(areasJson, type);
            return areadEntities;
        }
    }

    /**
     * 网吧申请入驻
     */
    private void apply() {
        // The region goes to the server as the displayed text from tv_area, not as the stored ids.
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("internetCafeName", internetCafeName.getText().toString().trim());
        parameter.put("userName", userName.getText().toString().trim());
        parameter.put("tel", tel.getText().toString().trim());
        parameter.put("areaAddress", tv_area.getText().toString().trim());
        parameter.put("detailAddress", detailAddress.getText().toString().trim());

        // An empty response does nothing. Code "0" reports success and finishes. Any other code
        // shows the server's message, and a reply that fails to parse as ResponseResult shows
        // nothing.
        StringRequest request = new StringRequest(1, Url.applyenter.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        setResult(RESULT_OK);
                        ToastHelper.shortShow(instance, "提交成功");
                        finish();
                    } else if (responseResult != null) {
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "提交失败，请稍后重试");
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }

    /**
     * Nothing to load up front; views are set up in findViews and the region data is read when the
     * dialog first opens.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_applyenter;
    }
}
