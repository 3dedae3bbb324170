// Stand-in for AMap's 3D map SDK (a renderer): keeps what the app gives it; see README.
package com.amap.api.maps;

import android.location.Location;

/** The app's source of positions; AMap activates it when my-location is enabled. */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
