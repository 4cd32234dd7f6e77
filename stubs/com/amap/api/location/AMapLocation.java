// Plain stand-in for AMap's AMapLocation (the served AMap location SDK locates through AMap's
// servers, and there is no network here): a device fix as an android.location.Location with an
// error code (0 = success) and error text. Without AMap's reverse geocoding the city is empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode;
    String errorInfo = "success";
    String city = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }
}
