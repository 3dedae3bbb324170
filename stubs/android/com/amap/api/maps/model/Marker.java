// Stand-in for AMap's 3D map SDK (a renderer): keeps what the app gives it; see README.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

/**
 * A marker on an AMap, made only by AMap.addMarker. setPosition, setRotateAngle and the animation
 * calls come from timer threads too. AMap's own subclass adds removal and the info window.
 */
public class Marker {
    private volatile LatLng position;
    private volatile float rotateAngle;
    private volatile int period;
    private volatile boolean visible = true;
    private volatile boolean infoWindowShown;
    private volatile Animation animation;
    protected final boolean infoWindowEnable;

    protected Marker(MarkerOptions options) {
        position = options.position;
        period = options.period;
        infoWindowEnable = options.infoWindowEnable;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the animation set last; false when there is none. */
    public boolean startAnimation() {
        Animation a = animation;
        if (a == null) {
            return false;
        }
        a.play(this);
        return true;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        hideInfoWindow();
    }

    public void destroy() {
        remove();
    }
}
