/*
 * Finds where a point lies nearest to a polyline, treating latitude and longitude as plane x and
 * y. The LatLng method converts the list to DPoint and hands off to the DPoint method. That method
 * checks each segment with pointToSegDist and keeps the closest foot point together with the index
 * of its segment's first point.
 */
package cn.ac.bravilia.tiwtesports.map.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PointsUtil {
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> pointList, LatLng p) {
        List<DPoint> dPointList = new ArrayList<>();
        int i = 0;
        // A list entry equal to p returns its position at once, before any segment is searched.
        for (LatLng pp : pointList) {
            dPointList.add(new DPoint(pp.latitude, pp.longitude));
            if (pp.equals(p)) {
                return new Pair<>(i, p);
            }
            i++;
        }
        Pair<Integer, DPoint> result = PointsUtil.calShortestDistancePoint(dPointList, new DPoint(p.latitude, p.longitude));
        if (result != null) {
            // x carries latitude and y carries longitude, so converting back keeps that order.
            return new Pair<>(result.first, new LatLng(result.second.x, result.second.y));
        } else {
            return null;
        }


    }

    /**
     * Returns null for fewer than two points, since there is no segment to measure.
     */
    public static Pair<Integer, DPoint> calShortestDistancePoint(List<DPoint> pointList, DPoint p) {
        // 定义一个距离:
        Pair<Double, DPoint> distance = null;
        Pair<Integer, DPoint> closestPoint = null;
        if (pointList.size() < 2) {
            return null;
        } else {
            DPoint p1 = null;
            DPoint p2;
            for (int i = 0; i < pointList.size() - 1; i++) {
                if (i == 0) {
                    p1 = pointList.get(i);
                    // DPoint declares no equals, so these checks compare object references.
                    if (p1.equals(p)) {
                        return new Pair<>(i, p);
                    }
                }
                p2 = pointList.get(i + 1);
                if (p2.equals(p)) {
                    return new Pair<>(i + 1, p);
                }
                Pair<Double, DPoint> calDis = pointToSegDist(p.x, p.y, p1.x, p1.y, p2.x, p2.y);
                if (distance == null) {
                    distance = calDis;
                    closestPoint = new Pair<>(i, calDis.second);
                } else {
                    // Only a strictly smaller distance replaces the best one, so on a tie the
                    // earlier segment is kept.
                    if (distance.first > calDis.first) {
                        distance = calDis;
                        closestPoint = new Pair<>(i, calDis.second);
                    }
                }
                p1 = p2;
            }
        }

        return closestPoint;
    }


    /* 计算点A（x,y）到线段CD的距离 */
    private static  Pair<Double,DPoint> pointToSegDist(double x, double y, double x1, double y1, double x2, double y2) {
        // cross is the dot product of CD and CA. For example, C(0,0), D(10,0) and A(4,3) give
        // cross 40 against d2 100, so r is 0.4, the foot is (4,0) and the distance is 3. When
        // cross is at or below 0 the foot falls before C, and at or above d2 it falls past D.
        double cross = (x2 - x1) * (x - x1) + (y2 - y1) * (y - y1);
        if (cross <= 0) {
            return new Pair<>(Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1)),new DPoint(x1,y1));
        }
        //点C到D的距离的平方
        double d2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);

        if (cross >= d2) {
            return new Pair<>(Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2)),new DPoint(x2,y2));
        }
        //p为E在CD所在直线线上的点
        double r = cross / d2;
        double px = x1 + (x2 - x1) * r;
        double py = y1 + (y2 - y1) * r;

        return new Pair<>(Math.sqrt((x - px) * (x - px) + (y - py) * (y - py)),new DPoint(px,py));
    }

    public static class DPoint {
        public double x;
        public double y;

        public DPoint() {
        }

        public DPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
