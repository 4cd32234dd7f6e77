/*
 * Shows one place on an AMap map and offers navigation to it through an installed map app. The
 * place arrives as the serialized netBean extra; findViews fills the name and address labels,
 * turns its coordinate into a marker, moves the camera there and wires the back and navigate
 * buttons. Because the activity is the map's LocationSource, the map calls activate, which starts
 * an AMapLocationClient whose fixes return through onLocationChanged and are passed on to the
 * map's listener. deactivate stops and releases that client, and the activity's lifecycle calls
 * are forwarded to the MapView.
 */
package com.hello.octopus.order.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dream.base.BaseActivity;
import com.hello.octopus.R;
import com.hello.octopus.order.bean.NetDetail;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

public class LocationActivity extends BaseActivity implements AMapLocationListener, LocationSource {
    @Override
    protected int setLayoutRes() {
        return R.layout.activity_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must receive onCreate with the saved state before it can draw; findViews
        // looks up the same view again.
        mapview = (MapView) findViewById(R.id.mapview);
        mapview.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    ImageView img_back, img_go;
    TextView tv_net_loc, tv_net_name;
    MapView mapview;
    boolean isFirstLoc = true;
    LatLng latLng;
    CameraUpdate cameraUpdate;
    Marker marker;
    NetDetail.ResultBean.InterBean netBean;

    @Override
    protected void findViews() {
        mapview = (MapView) findViewById(R.id.mapview);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_go = (ImageView) findViewById(R.id.img_go);
        tv_net_loc = (TextView) findViewById(R.id.tv_net_loc);
        tv_net_name = (TextView) findViewById(R.id.tv_net_name);
        // The extra is required: getAddress, getName and getCoordinate are all called on it with
        // no null check.
        netBean = (NetDetail.ResultBean.InterBean) getIntent()
                .getSerializableExtra("netBean");
        tv_net_loc.setText(netBean.getAddress());
        tv_net_name.setText(netBean.getName());
        // Reuses an AMap already held; otherwise takes the one owned by the MapView.
        if (aMap == null) {
            aMap = mapview.getMap();
        }
        // Setting the location source before enabling my-location lets the map call activate on
        // this activity to start positioning.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Zooms to level 14 first; a second animation below then centers the camera on the place.
        cameraUpdate = CameraUpdateFactory.zoomTo(14f);
        aMap.animateCamera(cameraUpdate);

        MarkerOptions markerOption = new MarkerOptions();
        // The coordinate is longitude first: for "120.15,30.28" n is 6, lng is "120.15" and lat is
        // "30.28", and LatLng takes latitude first. Without a comma n is -1, and substring(0, -1)
        // throws.
        int n = netBean.getCoordinate().indexOf(",");
        String lng = netBean.getCoordinate().substring(0, n);
        String lat = netBean.getCoordinate().substring(n + 1);
        latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        aMap.animateCamera(cameraUpdate);

        markerOption.position(latLng);
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.map_net)));
        markerOption.setFlat(true);
        marker = aMap.addMarker(markerOption);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        img_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each flag says whether the app with that package is installed. The dialog gets
                // the flags as first, second, third package, but its listeners follow as first,
                // third, second. Each listener checks its own flag and either calls its
                // StringUtils starter with netBean or shows a toast.
                final boolean isHaveGaode = StringUtils.isAvilible(instance,
                        "com.autonavi.minimap");
                final boolean isHaveBaidu = StringUtils.isAvilible(instance,
                        "com.baidu.BaiduMap");
                final boolean isHaveTent = StringUtils.isAvilible(instance, "com.tencent.map");
                DialogHelper.showChooseMap(instance, isHaveGaode, isHaveBaidu, isHaveTent, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        if (isHaveGaode)
                            StringUtils.startNative_Gaode(instance, netBean);
                        else ToastHelper.shortShow(instance, "并没有安装~");
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        if (isHaveTent)
                            StringUtils.startNative_Tencent(instance, netBean);
                        else ToastHelper.shortShow(instance, "并没有安装~");
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        if (isHaveBaidu)
                            StringUtils.startNative_Baidu(instance, netBean);
                        else
                            ToastHelper.shortShow(instance, "并没有安装~");
                    }
                });

            }
        });
    }


    AMap aMap;
    /**
     * Set by activate and cleared by deactivate; fixes are forwarded only while it is non-null.
     */
    LocationSource.OnLocationChangedListener mListener;
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;

    /**
     * A successful fix is passed to mListener and clears isFirstLoc. The error branch runs when
     * there is no listener, no location or a failed fix.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
            mListener.onLocationChanged(amapLocation);
            isFirstLoc = false;
        } else {
            // On error code 13 a toast is shown and the client is stopped. The client object stays
            // set, so activate will not restart it unless deactivate has run first.
            if (amapLocation.getErrorCode() == 13) {
                ToastHelper.shortShow(instance, "没有获取到定位权限,请手动设置");
                mlocationClient.stopLocation();
            }
            // Every failure, code 13 included, is logged with its code and info.
            String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                    + amapLocation.getErrorInfo();
            Log.e("AmapErr", errText);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // The client is built and started only when none exists, so a repeated activate just swaps
        // the listener. High-accuracy mode is chosen and the option is attached before starting.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mLocationOption.setHttpTimeOut(100000);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is cleared first so nothing more is forwarded; the client is then stopped,
        // destroyed and nulled so the next activate builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * These forwarded lifecycle calls keep the MapView in step with the activity;
     * onSaveInstanceState stores the state that mapview.onCreate reads back.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }
}
