// Stand-in for AMap's 3D map SDK (a renderer): keeps what the app gives it; see README.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    /**
     * The point of the polyline nearest to p, with the index where it lies: the vertex index when
     * p is a vertex, otherwise the index of the start of the nearest segment. Segments are
     * projected on a plane scaled by cos(latitude of p). Null for an empty list.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng p) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).equals(p)) {
                return new Pair<>(i, points.get(i));
            }
        }
        if (points.isEmpty()) {
            return null;
        }
        if (points.size() == 1) {
            return new Pair<>(0, points.get(0));
        }
        double k = Math.cos(Math.toRadians(p.latitude));
        int bestIndex = 0;
        LatLng best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double dx = (b.longitude - a.longitude) * k;
            double dy = b.latitude - a.latitude;
            double len2 = dx * dx + dy * dy;
            double t = 0;
            if (len2 > 0) {
                t = ((p.longitude - a.longitude) * k * dx + (p.latitude - a.latitude) * dy) / len2;
                t = Math.max(0, Math.min(1, t));
            }
            LatLng q = new LatLng(a.latitude + t * (b.latitude - a.latitude),
                    a.longitude + t * (b.longitude - a.longitude));
            double d = AMapUtils.calculateLineDistance(p, q);
            if (d < bestDistance) {
                bestDistance = d;
                bestIndex = i;
                best = q;
            }
        }
        return new Pair<>(bestIndex, best);
    }
}
