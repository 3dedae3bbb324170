// Stand-in for AMap's location SDK (a device): hands on Android's GPS fixes; see README.
package com.amap.api.location;

/** Keeps the settings; AMapLocationClient reads the interval when it starts. */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Device_Sensors
    }

    AMapLocationMode locationMode = AMapLocationMode.Device_Sensors;
    boolean needAddress = true;
    boolean onceLocation;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
