// Stand-in for AMap's 3D map SDK (a renderer): keeps what the app gives it; see README.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** A camera change for AMap to apply: a new target and/or a new zoom (NaN keeps the zoom). */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
