// Plain stand-in for the AMap 3D map SDK (its renderer is native GL code that cannot run here):
// a marker's picture, which is never drawn.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
