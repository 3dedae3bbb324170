// Stand-in for AMap's location SDK (a device): hands on Android's GPS fixes; see README.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
