// Plain stand-in for AMap's location listener (the served AMap location SDK locates through
// AMap's servers, and there is no network here): AMapLocationClient calls it with each fix or error.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
