package cn.ac.bravilia.tiwtesports.map.utils;

import android.animation.TypeEvaluator;

import com.amap.api.maps.model.LatLng;

/**
 * Moves a position in a straight line (in degrees) from startValue to endValue as the animation
 * fraction goes from 0 to 1.
 */
public class LngLatEvaluator implements TypeEvaluator<LatLng> {

    @Override
    public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
        double lat = startValue.latitude + fraction * (endValue.latitude - startValue.latitude);
        double lon = startValue.longitude + fraction * (endValue.longitude - startValue.longitude);
        return new LatLng(lat, lon);
    }
}
