// Stand-in for AMap's 3D map SDK (a renderer): keeps what the app gives it; see README.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** An icon or texture, kept as the resource id or the bitmap it was made from. */
public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
