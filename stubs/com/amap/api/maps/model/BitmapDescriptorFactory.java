// Plain stand-in for the AMap 3D map SDK (its renderer is native GL code that cannot run here):
// makes marker pictures.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
