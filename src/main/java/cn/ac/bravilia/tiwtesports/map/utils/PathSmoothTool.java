package cn.ac.bravilia.tiwtesports.map.utils;

import cn.ac.bravilia.tiwtesports.map.model.TracePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Smooths a GPS path with a Kalman filter run along the points, on latitude and longitude alike.
 * The intensity is the measurement noise relative to the process noise: the higher it is, the
 * less a single fix pulls the path towards itself; 0 leaves the path as it is.
 */
public class PathSmoothTool {
    private int intensity;

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /**
     * Returns a new list holding the same point objects in the same order, with lat and lon
     * replaced by the filtered values. No point is dropped, and every other field is left as it
     * was. The first point keeps its position.
     */
    public <T extends TracePoint> List<T> pathOptimize(List<T> points) {
        List<T> result = new ArrayList<>(points);
        if (result.isEmpty()) {
            return result;
        }
        double processNoise = 1;
        double measurementNoise = intensity;
        double lat = result.get(0).getLat();
        double lon = result.get(0).getLon();
        double variance = processNoise;
        for (int i = 1; i < result.size(); i++) {
            T point = result.get(i);
            // Predict: the position stays where it was and grows less certain. Update: move
            // towards the new fix by the Kalman gain.
            variance += processNoise;
            double gain = variance / (variance + measurementNoise);
            lat += gain * (point.getLat() - lat);
            lon += gain * (point.getLon() - lon);
            variance *= 1 - gain;
            point.setLat(lat);
            point.setLon(lon);
        }
        return result;
    }
}
