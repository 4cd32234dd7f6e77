// Plain stand-in for the AMap 3D map SDK (its renderer is native GL code that cannot run here):
// what feeds the map its own location.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
