// Stand-in for AMap's 3D map SDK (a renderer): keeps what the app gives it; see README.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A marker that goes along a list of points. Nothing is drawn in between: after the total
 * duration it stands on the last point and reports move(0) on the main looper.
 */
public class SmoothMoveMarker {
    private final AMap map;
    private BitmapDescriptor descriptor;
    private List<LatLng> points = new ArrayList<>();
    private int totalDuration;
    private MoveListener moveListener;
    private Marker marker;
    private LatLng position;

    public interface MoveListener {
        void move(double remainingDistance);
    }

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /** Puts the marker on the first point. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        if (this.points.isEmpty()) {
            return;
        }
        position = this.points.get(0);
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().icon(descriptor).position(position));
        } else {
            marker.setPosition(position);
        }
    }

    /** In seconds. */
    public void setTotalDuration(int seconds) {
        this.totalDuration = seconds;
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void startSmoothMove() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (marker != null) {
                    position = points.get(points.size() - 1);
                    marker.setPosition(position);
                }
                if (moveListener != null) {
                    moveListener.move(0);
                }
            }
        }, totalDuration * 1000L);
    }
}
