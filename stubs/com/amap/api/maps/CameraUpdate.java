// Plain stand-in for the AMap 3D map SDK (its renderer is native GL code that cannot run here):
// a camera move: a new centre, a new zoom, or both.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
