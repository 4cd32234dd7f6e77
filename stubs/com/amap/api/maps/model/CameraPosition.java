// Plain stand-in for the AMap 3D map SDK (its renderer is native GL code that cannot run here):
// where the map looks: centre and zoom level.
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
