// Plain stand-in for AMap's AMapLocationClient: the served SDK locates through AMap's servers
// (network location, error reports), and there is no network here. This one takes the fix from
// the device's GPS provider through Android's LocationManager, on the main looper, and hands it
// to the listener as an AMapLocation. Error 12: no location permission; 13: no GPS provider.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

public class AMapLocationClient {

    private static final long INTERVAL = 2000;

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.onceLocation) {
                started = false;
            }
            if (listener != null) {
                // The device fix is passed on in the device's own WGS-84 coordinates, unlike the
                // AMap SDK, which reports GCJ-02 coordinates for points in China, so positions may
                // be offset.
                listener.onLocationChanged(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            reportError(12, "缺少定位权限");
            return;
        }
        LocationManager manager = getManager();
        if (manager == null || manager.getProvider(LocationManager.GPS_PROVIDER) == null) {
            reportError(13, "定位失败，GPS不可用");
            return;
        }
        try {
            if (option.onceLocation) {
                manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, deviceListener,
                        Looper.getMainLooper());
            } else {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL, 0,
                        deviceListener, Looper.getMainLooper());
            }
            started = true;
        } catch (SecurityException e) {
            reportError(12, "缺少定位权限");
        } catch (IllegalArgumentException e) {
            reportError(13, "定位失败，GPS不可用");
        }
    }

    public void stopLocation() {
        LocationManager manager = getManager();
        if (manager != null) {
            manager.removeUpdates(deviceListener);
        }
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private LocationManager getManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private void reportError(int code, String info) {
        if (listener != null) {
            AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
            location.errorCode = code;
            location.errorInfo = info;
            listener.onLocationChanged(location);
        }
    }
}
