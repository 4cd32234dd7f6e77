// Plain stand-in for the AMap 3D map SDK (its renderer is native GL code that cannot run here):
// a marker kept by the map.
package com.amap.api.maps.model;

public class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
