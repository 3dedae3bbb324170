/*
 * Marks stretches of a recorded track where speed stays high for too long, and copies every input
 * point into a TracePointOver whose isOver flag is 0 or 1. addOver walks consecutive point pairs.
 * Where both points have res 1, it puts the pair's speed in metres per second into the band above
 * 7, above 5, above 4 or above 3, adds the pair's seconds to that band's counter and every lower
 * one, and clears the higher ones. A run is closed into its band's list when a counter passes its
 * limit of 20, 30, 90 or 150 seconds. Points with res 0 are then checked against the point before
 * them for a long fast jump, and the copied points inside every closed run and flagged jump get
 * isOver 1.
 */
package cn.ac.bravilia.tiwtesports.map.utils;

import android.util.Log;

import cn.ac.bravilia.tiwtesports.map.model.Line;
import cn.ac.bravilia.tiwtesports.map.model.TracePoint;
import cn.ac.bravilia.tiwtesports.map.model.TracePointOver;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PointAddOver {

    /**
     * Takes points in recording order with time in milliseconds. An empty list returns an empty
     * list, and a one-point list skips the pair loop and comes back as one unflagged copy.
     */
    public static List<TracePointOver> addOver(List<TracePoint> pointList) {
        int i = 0;
        List<TracePointOver> pointsOver = new ArrayList<>();
        // Holds indices of res 0 points met as the first point of a pair; the last point is never
        // the first of a pair, so it is never recorded here.
        List<Integer> zeroIndex = new ArrayList<>();
        int allSize = pointList.size();
        Log.d("AboutActivity", "allSize" + allSize);
        // One list of closed runs per speed band, where each Line marks the inclusive startId to
        // endId range of point indices to flag.
        List<Line> over7list = new ArrayList<>();
        List<Line> over5list = new ArrayList<>();
        List<Line> over4list = new ArrayList<>();
        List<Line> over3list = new ArrayList<>();
        List<Line> res0Lists = new ArrayList<>();
        // Sums distance over pairs where both points have res 1; it only feeds the log output.
        double dis = 0;
        double newDis, time;
        // Each band has one open run, and replacing it with a new Line drops any start already
        // set, which is how a run is abandoned.
        Line line7 = new Line();
        Line line5 = new Line();
        Line line4 = new Line();
        Line line3 = new Line();

        if (pointList.size() > 0) {
            double over7SpeedNum = 0;
            double over5SpeedNum = 0;
            double over4SpeedNum = 0;
            double over3SpeedNum = 0;
            while (i < allSize - 1) {
                TracePoint p1 = pointList.get(i);
                TracePoint p2 = pointList.get(i + 1);
                newDis = AMapUtils.calculateLineDistance(new LatLng(p1.getLat(), p1.getLon()), new LatLng(p2.getLat(), p2.getLon()));
                // Converts milliseconds to seconds, so two fixes 2500 ms apart give time 2.5.
                time = (pointList.get(i + 1).getTime() - pointList.get(i).getTime()) * 0.001;
                if (pointList.get(i + 1).getRes() == 1 && pointList.get(i).getRes() == 1) {
                    // Gives speed in metres per second: 30 m in 2.5 s gives 12 and takes this
                    // first branch; the bands are tested from fastest down, so each pair lands in
                    // exactly one of them.
                    if (newDis / time > 7) {
                        // The start is set only while the line has no start yet, so the run
                        // keeps the segment where it began.
                        if (line7.getStartId() < 0) {
                            line7.setStartId(i);
                        }
                        // A pair above 7 also counts as time above 5, 4 and 3, so in this branch
                        // all four counters grow together.
                        over7SpeedNum = over7SpeedNum + time;
                        over5SpeedNum = over5SpeedNum + time;
                        over4SpeedNum = over4SpeedNum + time;
                        over3SpeedNum = over3SpeedNum + time;

                        // Any of the four limits closes the run as a 7 run, even when only the 3
                        // counter passed 150. For example, ten 2.5 s pairs above 7 give
                        // over7SpeedNum 25, which passes 20 and ends the run at i. The counters
                        // are not cleared here, so each further pair in this band opens and closes
                        // a run at its own index.
                        if (over7SpeedNum > 20 || over5SpeedNum > 30 || over4SpeedNum > 90 || over3SpeedNum > 150) {
                            Log.d("PointAddOver", "i:" + i + "over7SpeedNum:" + over7SpeedNum + " over5SpeedNum:" + over5SpeedNum + " over4SpeedNum" + over4SpeedNum + " over3SpeedNum:" + over3SpeedNum);
                            line7.setEndId(i);
                            over7list.add(line7);
                            line7 = new Line();
                            line5 = new Line();
                            line4 = new Line();
                            line3 = new Line();
                        }
                    } else if (newDis / time > 5) {
                        // Entering this band drops any open 7 run. line5 takes its start only from
                        // a pair in this band, not from faster pairs just before it, though
                        // over5SpeedNum already holds their time.
                        if (line5.getStartId() < 0) {
                            line5.setStartId(i);
                            line7 = new Line();
                        }
                        // Time above 7 must be unbroken, so a slower pair clears that counter
                        // while the lower counters keep adding.
                        over7SpeedNum = 0;
                        over5SpeedNum = over5SpeedNum + time;
                        over4SpeedNum = over4SpeedNum + time;
                        over3SpeedNum = over3SpeedNum + time;

                        if (over5SpeedNum > 30 || over4SpeedNum > 90 || over3SpeedNum > 150) {
                            Log.d("PointAddOver", "i:" + i + "over7SpeedNum:" + over7SpeedNum + " over5SpeedNum:" + over5SpeedNum + " over4SpeedNum" + over4SpeedNum + " over3SpeedNum:" + over3SpeedNum);
                            line5.setEndId(i);
                            over5list.add(line5);
                            line5 = new Line();
                            line4 = new Line();
                            line3 = new Line();
                        }
                    } else if (newDis / time > 4) {
                        if (line4.getStartId() < 0) {
                            line4.setStartId(i);
                            line7 = new Line();
                            line5 = new Line();
                        }
                        over7SpeedNum = 0;
                        over5SpeedNum = 0;
                        over4SpeedNum = over4SpeedNum + time;
                        over3SpeedNum = over3SpeedNum + time;

                        if (over4SpeedNum > 90 || over3SpeedNum > 150) {
                            Log.d("PointAddOver", "i:" + i + "over7SpeedNum:" + over7SpeedNum + " over5SpeedNum:" + over5SpeedNum + " over4SpeedNum" + over4SpeedNum + " over3SpeedNum:" + over3SpeedNum);
                            line4.setEndId(i);
                            over4list.add(line4);
                            line4 = new Line();
                            line3 = new Line();
                        }
                    } else if (newDis / time > 3) {
                        if (line3.getStartId() < 0) {
                            line3.setStartId(i);
                            line7 = new Line();
                            line5 = new Line();
                            line4 = new Line();
                        }
                        over7SpeedNum = 0;
                        over5SpeedNum = 0;
                        over4SpeedNum = 0;
                        over3SpeedNum = over3SpeedNum + time;

                        if (over3SpeedNum > 150) {
                            Log.d("PointAddOver", "i:" + i + "over7SpeedNum:" + over7SpeedNum + " over5SpeedNum:" + over5SpeedNum + " over4SpeedNum" + over4SpeedNum + " over3SpeedNum:" + over3SpeedNum);
                            line3.setEndId(i);
                            over3list.add(line3);
                            line3 = new Line();
                        }
                    } else {
                        // At 3 m/s or below, every open run and counter is cleared, so time in a
                        // band only builds up without a slow pair in between.
                        line7 = new Line();
                        line5 = new Line();
                        line4 = new Line();
                        line3 = new Line();
                        over7SpeedNum = 0;
                        over5SpeedNum = 0;
                        over4SpeedNum = 0;
                        over3SpeedNum = 0;
                    }
                    dis += newDis;
                } else {
                    // A pair containing a res 0 point breaks the runs only when the first point
                    // has res 0. When only the second has res 0, nothing changes here, and the
                    // next pass, where that point comes first, records it.
                    if (pointList.get(i).getRes() == 0) {
                        zeroIndex.add(i);

                        line7 = new Line();
                        line5 = new Line();
                        line4 = new Line();
                        line3 = new Line();
                        over7SpeedNum = 0;
                        over5SpeedNum = 0;
                        over4SpeedNum = 0;
                        over3SpeedNum = 0;

                    }
                }
                Log.d("PointAddOver", "i:" + i + " dist:" + dis + " newDis:" + newDis + " time:" + time + " speed:" + newDis / time + " P1:" + p1.toString() + " P2:" + p2.toString());
                i++;
            }
            // Limits still exceeded when the walk ends are only logged; no run is closed after the
            // loop.
            if (over7SpeedNum > 20 || over5SpeedNum > 30 || over4SpeedNum > 90 || over3SpeedNum > 150) {
                Log.d("PointAddOver", "over7SpeedNum:" + over7SpeedNum + " over5SpeedNum:" + over5SpeedNum + " over4SpeedNum" + over4SpeedNum + " over3SpeedNum:" + over3SpeedNum);

            }
            // Each res 0 point is judged by the jump from the point before it.
            if (zeroIndex.size() > 0) {
                for (i = 0; i < zeroIndex.size(); i++) {
                    TracePoint p1;
                    // Index 0 has no point before it, so it is compared with itself; zero distance
                    // over zero time gives NaN, which fails the speed test.
                    if (zeroIndex.get(i) > 0) {
                        p1 = pointList.get(zeroIndex.get(i) - 1);
                    } else {
                        p1 = pointList.get(0);
                    }
                    TracePoint p2 = pointList.get(zeroIndex.get(i));
                    double dis1 = AMapUtils.calculateLineDistance(new LatLng(p1.getLat(), p1.getLon()), new LatLng(p2.getLat(), p2.getLon()));
                    long time1 = p2.getTime() - p1.getTime();
                    // time1 stays in milliseconds, hence the factor 1000. For example, 300 m over
                    // 40000 ms gives 7.5 m/s, and since 40000 ms is over 30 s, that jump is
                    // flagged.
                    double speed1 = 1000.0 * dis1 / time1;
                    if (speed1 > 7 && time1 > 30 * 1000) {
                        Log.d("AboutActivity-res=0", "i:" + zeroIndex.get(i) + " dis:" + dis1 + " time:" + time1 + " speed:" + speed1 + " P1:" + p1.toString() + " P2:" + p2.toString());
                        // The flagged range covers the res 0 point and the point just before it.
                        Line line1 = new Line();
                        line1.setStartId(zeroIndex.get(i) - 1);
                        line1.setEndId(zeroIndex.get(i));
                        res0Lists.add(line1);
                    }
                }
            }
            // Every point is copied with isOver 0 before any range is applied, so the ranges index
            // this list by the same positions as pointList.
            for (i = 0; i < pointList.size(); i++) {
                TracePointOver tracePointOver1 = new TracePointOver();
                tracePointOver1.setLat(pointList.get(i).getLat());
                tracePointOver1.setLon(pointList.get(i).getLon());
                tracePointOver1.setId(pointList.get(i).getId());
                tracePointOver1.setIsOver(0);
                tracePointOver1.setMapType(pointList.get(i).getMapType());
                tracePointOver1.setRes(pointList.get(i).getRes());
                tracePointOver1.setRecordId(pointList.get(i).getRecordId());
                tracePointOver1.setSpeed(pointList.get(i).getSpeed());
                tracePointOver1.setTime(pointList.get(i).getTime());
                tracePointOver1.setUserId(pointList.get(i).getUserId());
                tracePointOver1.setPictureDex(pointList.get(i).getPictureDex());
                pointsOver.add(tracePointOver1);
            }

            // All five range lists only ever set isOver to 1, so their order and any overlap
            // between ranges do not change the result.
            if (over7list.size() > 0) {
                for (int j = 0; j < over7list.size(); j++) {
                    for (int k = over7list.get(j).getStartId(); k <= over7list.get(j).getEndId(); k++) {
                        pointsOver.get(k).setIsOver(1);
                    }
                }

            }
            if (over5list.size() > 0) {
                for (int j = 0; j < over5list.size(); j++) {
                    for (int k = over5list.get(j).getStartId(); k <= over5list.get(j).getEndId(); k++) {
                        pointsOver.get(k).setIsOver(1);
                    }
                }

            }
            if (over4list.size() > 0) {
                for (int j = 0; j < over4list.size(); j++) {
                    for (int k = over4list.get(j).getStartId(); k <= over4list.get(j).getEndId(); k++) {
                        pointsOver.get(k).setIsOver(1);
                    }
                }

            }
            if (over3list.size() > 0) {
                for (int j = 0; j < over3list.size(); j++) {
                    for (int k = over3list.get(j).getStartId(); k <= over3list.get(j).getEndId(); k++) {
                        pointsOver.get(k).setIsOver(1);
                    }
                }

            }
            if (res0Lists.size() > 0) {
                for (int j = 0; j < res0Lists.size(); j++) {
                    for (int k = res0Lists.get(j).getStartId(); k <= res0Lists.get(j).getEndId(); k++) {
                        pointsOver.get(k).setIsOver(1);
                    }
                }

            }
        }
        return pointsOver;
    }
}
