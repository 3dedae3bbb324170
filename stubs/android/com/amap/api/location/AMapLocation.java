// Stand-in for AMap's location SDK (a device): hands on Android's GPS fixes; see README.
package com.amap.api.location;

import android.location.Location;

/**
 * A fix from Android's GPS provider. Every fix handed on is a good GPS fix: error code 0,
 * location type 1 (GPS) and GPS accuracy status 1 (good).
 */
public class AMapLocation extends Location {

    AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public int getLocationType() {
        return 1;
    }

    public int getGpsAccuracyStatus() {
        return 1;
    }
}
