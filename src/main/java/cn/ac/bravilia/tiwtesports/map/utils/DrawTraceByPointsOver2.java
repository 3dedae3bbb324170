/*
 * Draws a recorded track on an AMap map and plays it back as a moving marker. setTracePoints
 * smooths the input, and zoomTo converts Baidu coordinates when the map type is 0 and fits the
 * camera to the points' bounds. draw clears the map, may lay a shade overlay over enlarged bounds,
 * places the start marker and calls myMoveNew. myMoveNew fades in a marker, then runStart1 walks
 * the point list one segment per ValueAnimator, drawing each finished segment, kilometre markers
 * for legal tracks and finally the end marker. Call setTracePoints, zoomTo and setDistance before
 * draw, because the mask reads the bounds and every segment's duration divides by the total
 * distance.
 */
package cn.ac.bravilia.tiwtesports.map.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.map.model.TracePointOver;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 调用AMap绘制轨迹
 *
 */
public class DrawTraceByPointsOver2 {

    public static final String TAG = "DrawTraceByPoints";

    // 地图类
    protected AMap _map = null;
    // 轨迹点
    private List<TracePointOver> _tracePoints = null;
    /**
     * Positions of every trace point after any conversion, refilled by each zoomTo call and used
     * as the path by move and smoothMove.
     */
    private List<LatLng> latLngList = null;

    /**
     * First trace point, set by drawStart and used as the starting position of the moving markers.
     */
    private TracePointOver startPoint = null;
    /**
     * Copy of the last trace point, set by drawEnd.
     */
    private TracePointOver endPoint = null;
    /**
     * When true, draw lays the shade overlay over an enlarged copy of bounds before drawing the
     * trace.
     */
    private boolean maskVisible = false;
    /**
     * Running total in metres of the segments passed by the animation steps; drawBody, myMove,
     * runStart and runStart1 all add to it, and runStart1 hands it on as the covered distance of
     * its next step.
     */
    private double dis = 0;

    public double getDistance() {
        return distance;
    }

    /**
     * Total track length, treated as kilometres, since durations divide segment lengths in metres
     * by distance * 1000. It must be positive before draw: with zero the division gives infinity
     * and the cast to long yields Long.MAX_VALUE.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * A value of 0 lets zoomTo convert points from Baidu coordinates; other values leave the
     * points as they are.
     */
    private int mapType;
    /**
     * Bounds of all trace points, built by zoomTo; draw needs it when the mask is visible, so
     * zoomTo must run first in that case.
     */
    private LatLngBounds bounds;
    /**
     * 里程
     */
    private double distance;
    /**
     * Activity used for the coordinate converter, the window manager and for posting playback onto
     * the UI thread.
     */
    private Activity context;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isLegal() {
        return isLegal;
    }

    public void setLegal(boolean legal) {
        isLegal = legal;
    }

    /**
     * 是否合法轨迹
     */
    private boolean isLegal;

    public void setMaskVisible(boolean maskVisible) {
        this.maskVisible = maskVisible;
    }

    /**
     * Adds the shade image stretched over the given bounds at 70% transparency; its zIndex of 1
     * keeps it under the markers and polylines, which use 2.
     */
    private void getGroundOverlay(LatLngBounds bounds) {
        Log.v("DrawTraceByPoints", "getGroundOverlay" + bounds.toString());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.shade);
        GroundOverlayOptions add = new GroundOverlayOptions()
                .positionFromBounds(bounds)
                .image(bitmap)
                .transparency(0.7f)
                .zIndex(1);
        _map.addGroundOverlay(add);
    }

    /**
     * Grows the box around its centre: each side moves out by half the span times expand, so the
     * new span is (expand + 1) times the old one. Example: a latitude span of 0.01 with expand 260
     * grows by 1.3 on each side, giving 2.61. A box with zero span stays a point.
     */
    public LatLngBounds expandBounds(LatLngBounds bounds, int expand) {
        double ne_lat = bounds.northeast.latitude;
        double sw_lat = bounds.southwest.latitude;
        double lon_northeast = bounds.northeast.longitude;
        double lon_southwest = bounds.southwest.longitude;
        double lat_expand = (ne_lat - sw_lat) * expand / 2;
        double newNeLat = ne_lat + lat_expand;
        double newSwLat = sw_lat - lat_expand;
        double lon_expand = (lon_northeast - lon_southwest) * expand / 2;
        double newNeLon = lon_northeast + lon_expand;
        double newSwLon = lon_southwest - lon_expand;
        // All four corners go to the builder so the result is the smallest box that holds them.
        LatLng ne = new LatLng(newNeLat, newNeLon);
        LatLng nw = new LatLng(newNeLat, newSwLon);
        LatLng sw = new LatLng(newSwLat, newSwLon);
        LatLng se = new LatLng(newSwLat, newNeLon);
        return new LatLngBounds.Builder()
                .include(ne)
                .include(sw)
                .include(nw)
                .include(se)
                .build();
    }


    /**
     * Only stores the activity and map; points, map type, distance, mask and legal flag are set
     * separately before drawing.
     */
    public DrawTraceByPointsOver2(Activity context, AMap map) {
        this.context = context;
        _map = map;
    }


    /**
     * zoom map
     */
    public void zoomTo() {
        // The list is reused across calls, so it is cleared rather than replaced.
        if (latLngList == null) {
            latLngList = new ArrayList<>();
        } else {
            latLngList.clear();
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Requires setTracePoints to have run first, since _tracePoints is null until then.
        for (TracePointOver p : _tracePoints) {
            CoordinateConverter converter = new CoordinateConverter(context);
            Log.v("DrawTraceByPoints", "getMapType():" + getMapType());
            // When map type is 0, each point is converted from Baidu coordinates and overwritten
            // in place, so the stored points change for every later step. A converted point is
            // marked type 1 and is not converted again by a later call.
            if (getMapType() == 0 && p.getMapType() == 0) {
                LatLng sourceLatLng = new LatLng(p.getLat(), p.getLon());
                converter.from(CoordinateConverter.CoordType.BAIDU);
                converter.coord(sourceLatLng);
                LatLng gps = converter.convert();
                p.setLat(gps.latitude);
                p.setLon(gps.longitude);
                p.setMapType(1);
            }

            // Both the camera bounds and latLngList take the position after any conversion.
            builder.include(new LatLng(p.getLat(), p.getLon()));
            latLngList.add(new LatLng(p.getLat(), p.getLon()));
        }
        // The screen width sets the camera padding, 10% of it: for example 108 px on a 1080 px
        // wide display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Stored for draw, which builds the mask from these bounds.
        bounds = builder.build();
        CameraUpdate u = CameraUpdateFactory.newLatLngBounds(bounds, (int) (outMetrics.widthPixels * 0.1));
        _map.moveCamera(u);
    }

    private Marker marker;

    /**
     * 开始绘制
     */
    public void draw() {
        // Clearing also removes markers and lines from an earlier playback, so every layer below
        // is drawn fresh.
        _map.clear(); // 先清空地图图层
        if (maskVisible) {
            // Short traces get a far larger factor: with under 10 points the span is grown
            // 8001-fold, otherwise 261-fold, so the shade reaches well beyond the track.
            if (_tracePoints.size() < 10) {
                getGroundOverlay(expandBounds(bounds, 8000));
            } else {
                getGroundOverlay(expandBounds(bounds, 260));
            }

        }
        // The first point seeds start, where runStart1 begins its first drawn segment; an empty
        // list fails here, before drawStart's own size check is reached.
        start = new LatLng(_tracePoints.get(0).getLat(), _tracePoints.get(0).getLon());
        // 起点
        drawStart();
        // 轨迹移动动画
        myMoveNew();

    }

    /**
     * 设置轨迹点
     *
     * @param points 轨迹点
     */
    public void setTracePoints(List<TracePointOver> points) {
        // The smoothed list replaces the input; runStart, myMove and drawBody remove entries from
        // it as they play. traceLength takes the unsmoothed input size, and myMoveNew resets it to
        // the smoothed size before playback.
        _tracePoints = smoothTool(points);
        traceLength = points.size();
    }

    /**
     * 绘制起点
     */
    private void drawStart() {
        if (_tracePoints.size() < 1) {
            return; // 没有数据不进行绘制
        }


        // Kept for the moving markers, which start from this point.
        startPoint = _tracePoints.get(0);
        LatLng point = new LatLng(startPoint.getLat(), startPoint.getLon());
        MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.coord_start));

        markerOption.position(point).zIndex(2);
        _map.addMarker(markerOption);
    }

    /**
     * Places the end marker on the last trace point and keeps a copy of that point, stamped with
     * the current time in milliseconds, in endPoint.
     */
    private void drawEnd() {
        if (_tracePoints.size() < 1) {
            return; // 没有数据不进行绘制
        }

        int count = _tracePoints.size();
        TracePointOver p = _tracePoints.get(count - 1);
        endPoint = new TracePointOver(p.getLat(), p.getLon(), 1, new Date().getTime());
        LatLng point = new LatLng(endPoint.getLat(), endPoint.getLon());
        MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.coord_end));

        markerOption.position(point).zIndex(2);
        _map.addMarker(markerOption);
    }

    /**
     * 绘制某里程点
     *
     * @param distance 里程
     * @param tracePoint   轨迹点
     */
    private void drawPoint(int distance, TracePointOver tracePoint) {
        LatLng point = new LatLng(tracePoint.getLat(), tracePoint.getLon());
        BitmapDescriptor icon;
        // Kilometres 1 to 20 pick image mapImageIds[distance - 1]; 21 and above share index 20.
        // Example: kilometre 5 uses index 4, kilometre 25 index 20. Callers only get here after
        // floor(next / 1000) exceeds floor(covered / 1000) for a non-negative covered distance, so
        // the value is at least 1.
        if (distance < 21) {
            icon = BitmapDescriptorFactory.fromResource(MyApplication.mapImageIds[distance - 1]);
        } else {
            icon = BitmapDescriptorFactory.fromResource(MyApplication.mapImageIds[20]);
        }
        MarkerOptions markerOption = new MarkerOptions().icon(icon);
        markerOption.position(point).zIndex(2);
        _map.addMarker(markerOption);
    }

    /**
     * 绘制智能跑步轨迹点
     */
    private void drawBody() {

        // The moving marker and the growing polyline both begin at startPoint, so drawStart must
        // have run.
        final MarkerOptions markerOptions = new MarkerOptions().belowMaskLayer(true).icon(
                BitmapDescriptorFactory
                        .fromResource(R.mipmap.path_icon_draw))
                .position(new LatLng(startPoint.getLat(),
                        startPoint.getLon())).anchor(0.5f, 0.5f);
        final Marker startMarker = _map.addMarker(markerOptions);
        final Polyline polyline = _map.addPolyline(new PolylineOptions().width(18)
                .setUseTexture(true)
                .setCustomTexture(
                        BitmapDescriptorFactory
                                .fromResource(R.mipmap.path_icon_arrow01))
                .zIndex(2)
                .add(
                        new LatLng(startPoint.getLat(),
                                startPoint.getLon())).geodesic(true));
        // Playback runs off the calling thread: each step schedules the next on a new Timer, until
        // fewer than three points remain.
        new Thread(new Runnable() {
            @Override
            public void run() {
                move();
            }

            private void move() {
                // With fewer than three points left there is no next segment for the kilometre
                // check, so the remaining points are appended to the polyline at once, the moving
                // marker is removed and the end marker drawn.
                if (_tracePoints.size() < 3) {
                    int count = _tracePoints.size();
                    if (count > 0) {
                        startMarker.setPosition(new LatLng(
                                _tracePoints.get(count - 1).getLat(),
                                _tracePoints.get(count - 1).getLon()));
                        for (int i = 0; i < count; i++) {
                            polyline.getOptions().add(new LatLng(_tracePoints.get(i).getLat(), _tracePoints.get(i).getLon()));
                        }
                        _map.addPolyline(polyline.getOptions());
                        startMarker.destroy();
                        drawEnd();
                    }
                    return;
                }
                TracePointOver toPoint = _tracePoints.get(1);
                TracePointOver fromPoint = _tracePoints.get(0);
                final TracePointOver nextPoint = _tracePoints.get(2);
                // Removing the head consumes _tracePoints, so a list that started with three or
                // more points ends with two.
                _tracePoints.remove(0);
                final LatLng startLatLng = new LatLng(fromPoint.getLat(), fromPoint.getLon());
                final LatLng endLatLng = new LatLng(toPoint.getLat(), toPoint.getLon());
                final LatLng end3LatLng = new LatLng(nextPoint.getLat(), nextPoint.getLon());
                double segmentDistance = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                final double nextSegmentDistance = AMapUtils.calculateLineDistance(endLatLng, end3LatLng);
                dis += segmentDistance;
                // 按全程5秒计算本段移动的时间
                long time = (long) (5000.0 * segmentDistance / (distance * 1000.0));
                // The delay is the segment's share of the whole distance times 5000 ms; a 100 m
                // segment on a 2 km track waits 5000 * 100 / 2000 = 250 ms.
                Timer timer = new Timer();
                // finalDis is the distance up to toPoint, the end of the segment this task
                // completes.
                final double finalDis = dis;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.v("DrawTraceByPoints", "moverun");
                        // Each tick appends the reached point to the options and adds a new
                        // polyline from them, so the line grows on screen by one segment per step.
                        polyline.getOptions().add(endLatLng);
                        _map.addPolyline(polyline.getOptions());
                        // 绘制里程点
                        if (isLegal()) {
                            // A marker for the next kilometre goes on nextPoint when the following
                            // segment crosses that kilometre.
                            if (Math.floor((finalDis + nextSegmentDistance) / 1000) - Math
                                    .floor(finalDis / 1000) > 0) {
                                drawPoint((int) Math.floor((finalDis + nextSegmentDistance) / 1000), nextPoint);
                            }
                        }
                        startMarker.setPosition(endLatLng);
                        // The next segment is scheduled only after this one is drawn.
                        move();
                    }
                }, time);
            }
        }).start();
    }

    /**
     * Runs the input through PathSmoothToolOver at intensity 5 and returns its result as the new
     * point list.
     */
    private List<TracePointOver> smoothTool(List<TracePointOver> points) {
        PathSmoothToolOver pathSmoothTool = new PathSmoothToolOver();
        pathSmoothTool.setIntensity(5);

        return pathSmoothTool.pathOptimize(points);
    }


    /**
     * 绘制中间轨迹点
     */
    private void drawMid() {

        // Local total, separate from the dis field, so drawMid always counts from zero.
        double dis = 0.0;
        for (int i = 1; i < _tracePoints.size(); i++) {
            TracePointOver p2 = _tracePoints.get(i);
            List<LatLng> list = new ArrayList<LatLng>();
            list.add(new LatLng(_tracePoints.get(i - 1).getLat(), _tracePoints.get(i - 1).getLon()));
            list.add(new LatLng(_tracePoints.get(i).getLat(), _tracePoints.get(i).getLon()));

            // A segment's style comes from its first point: res 0 gives the foot texture,
            // otherwise isOver 1 gives a dotted line in a fixed colour, and anything else the
            // arrow texture. runStart1 uses the same rule.
            if (_tracePoints.get(i - 1).getRes() == 0) {
                _map.addPolyline(new PolylineOptions().width(18)
                        .setUseTexture(true)
                        .setCustomTexture(
                                BitmapDescriptorFactory
                                        .fromResource(R.mipmap.path_icon_foot02))
                        .zIndex(2)
                        .addAll(list));
            } else if (_tracePoints.get(i - 1).getIsOver() == 1) {
                _map.addPolyline(new PolylineOptions().width(18)
                        .setUseTexture(true)
                        .color(Color.argb(255, 0xf0, 0x64, 0x6c))
                        .setDottedLine(true)
                        .zIndex(2)
                        .addAll(list));
            } else {
                _map.addPolyline(new PolylineOptions().width(18)
                        .setUseTexture(true)
                        .setCustomTexture(
                                BitmapDescriptorFactory
                                        .fromResource(R.mipmap.path_icon_arrow01))
                        .zIndex(2)
                        .addAll(list));
            }

            // 绘制里程点
            if (isLegal()) {
                // Needs a point after p2 to measure the next segment, so the last segment never
                // adds a kilometre marker here.
                if (i < _tracePoints.size() - 1) {
                    TracePointOver p1 = _tracePoints.get(i - 1);
                    TracePointOver p3 = _tracePoints.get(i + 1);
                    final LatLng startLatLng = new LatLng(p1.getLat(), p1.getLon());
                    final LatLng endLatLng = new LatLng(p2.getLat(), p2.getLon());
                    final LatLng end3LatLng = new LatLng(p3.getLat(), p3.getLon());
                    double start2End = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                    double end2end3 = AMapUtils.calculateLineDistance(endLatLng, end3LatLng);
                    dis += start2End;
                    if (Math.floor((dis + end2end3) / 1000) - Math
                            .floor(dis / 1000) > 0) {
                        drawPoint((int) Math.floor((dis + end2end3) / 1000), p3);
                    }
                }
            }


            // 绘制结束点
            if (i >= _tracePoints.size() - 1) {
                drawEnd();
                myMoveNew();
            }
        }
    }

    /**
     * Slides a SmoothMoveMarker along latLngList, so zoomTo must have filled that list first; the
     * listener hides the marker once the remaining distance reaches zero.
     */
    private void move() {
        final SmoothMoveMarker smoothMarker = new SmoothMoveMarker(_map);
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_draw));

        // 设置滑动的轨迹左边点
        smoothMarker.setPoints(latLngList);
        // 设置滑动的总时间
        smoothMarker.setTotalDuration(50);
        // 设置滑动的监听器，在移动到每一个点的时候会首先调用此监听函数
        smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(double distance) {
                if (distance == 0) {
                    // 可以重复移动，此处是移动结束后把Marker清除掉
                    smoothMarker.setVisible(false);
                }
            }
        });

        // 开始滑动
        smoothMarker.startSmoothMove();
    }

    /**
     * Like drawBody but without drawing the line: each timer step removes the head point and
     * glides the marker to the next point with a TranslateAnimation, turned to face the segment.
     */
    private void myMove() {
        final MarkerOptions markerOptions = new MarkerOptions().belowMaskLayer(true).icon(
                BitmapDescriptorFactory
                        .fromResource(R.mipmap.path_icon_draw))
                .position(new LatLng(startPoint.getLat(),
                        startPoint.getLon())).anchor(0.5f, 0.5f);
        final Marker startMarker = _map.addMarker(markerOptions);
        new Thread(new Runnable() {
            @Override
            public void run() {
                move();
            }

            private void move() {
                // Stops with two points left: the marker is set on the last point and removed.
                if (_tracePoints.size() < 3) {
                    int count = _tracePoints.size();
                    if (count > 0) {
                        startMarker.setPosition(new LatLng(
                                _tracePoints.get(count - 1).getLat(),
                                _tracePoints.get(count - 1).getLon()));
                        startMarker.destroy();
                    }
                    return;
                }
                TracePointOver toPoint = _tracePoints.get(1);
                TracePointOver fromPoint = _tracePoints.get(0);

                _tracePoints.remove(0);
                final LatLng startLatLng = new LatLng(fromPoint.getLat(), fromPoint.getLon());
                final LatLng endLatLng = new LatLng(toPoint.getLat(), toPoint.getLon());
                final float rotate = getRotate(startLatLng, endLatLng);
                double segmentDistance = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                dis += segmentDistance;
                // 按全程5秒计算本段移动的时间
                final long time = (long) (5000.0 * segmentDistance / (distance * 1000.0));
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The next step is scheduled before this segment animates, with a delay
                        // equal to this animation's duration, so each segment starts as the
                        // previous one ends.
                        move();
                        TranslateAnimation animation = new TranslateAnimation(endLatLng);
                        animation.setDuration(time);
                        animation.setInterpolator(new LinearInterpolator());
                        startMarker.setAnimation(animation);
                        startMarker.setRotateAngle(360 - rotate + _map.getCameraPosition().bearing);
                        startMarker.setPosition(endLatLng);
                        startMarker.startAnimation();
                    }
                }, time);
            }
        }).start();
    }

    /**
     * Adds the marker that runStart1 moves, kept in the marker field, at startPoint; drawStart
     * must have set that point first.
     */
    private void myMoveNew() {
        Log.e(TAG, "isMainThreadmyMoveNew:" + isMainThread());
        MarkerOptions markerOptions = new MarkerOptions().belowMaskLayer(true).icon(
                BitmapDescriptorFactory
                        .fromResource(R.mipmap.path_icon_draw)).anchor(0.5f, 0.5f);
        marker = _map.addMarker(markerOptions);
        marker.setPosition(new LatLng(startPoint.getLat(),
                startPoint.getLon()));
        //开启一个动画渐变，动画结束开始跑步推动
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        // Fades from 20% to full opacity over 500 ms; playback starts only when this ends.
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                Log.e(TAG, "isMainThreadAlphaAnimation:" + isMainThread());
            }

            @Override
            public void onAnimationEnd() {
                // The end callback is posted to the UI thread, so the ValueAnimators in runStart1
                // are created and called back there.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // traceLength takes the smoothed list's current size, and the walk starts
                        // at index 0 with no distance covered.
                        traceLength = _tracePoints.size();
                        runStart1(0, 0);
                    }
                });
            }
        });
        marker.setAnimation(alphaAnimation);
        marker.startAnimation();

    }

    /**
     * Ends of the segment being animated; each runStart or runStart1 step overwrites them.
     */
    private LatLng fromLatLng;
    private LatLng toLatLng;
    /**
     * End of the last drawn polyline piece; draw seeds it with the first point and runStart1 moves
     * it forward after each segment.
     */
    private LatLng start;
    /**
     * Point count at playback start, compared with the current size to choose the slower or faster
     * duration.
     */
    private int traceLength;

    /**
     * 开始移动动画 递归调用
     */
    void runStart() {
        // When fewer than two points remain, the marker is set on the last one, held there for 200
        // ms by sleeping the calling thread, then removed.
        if (_tracePoints.size() < 2) {
            int count = _tracePoints.size();
            if (count > 0) {
                marker.setPosition(new LatLng(_tracePoints.get(count - 1).getLat(), _tracePoints.get(count - 1).getLon()));
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
                marker.destroy();
            }
            return;
        }
        TracePointOver toPoint = _tracePoints.get(1);
        TracePointOver fromPoint = _tracePoints.get(0);

        // Removes the head so the next call animates the following segment; the list shrinks by
        // one per step.
        _tracePoints.remove(0);
        fromLatLng = new LatLng(fromPoint.getLat(), fromPoint.getLon());
        toLatLng = new LatLng(toPoint.getLat(), toPoint.getLon());
        final float rotate = getRotate(fromLatLng, toLatLng);
        double segmentDistance = AMapUtils.calculateLineDistance(fromLatLng, toLatLng);
        dis += segmentDistance;
        // 按本段占全程的比例计算移动的时间，头尾较慢
        long time;
        // Steps taken while the list is still within five of its starting length, or with fewer
        // than five points left, get the 8000 ms budget, the rest 4000 ms. Example: a 50 m segment
        // on a 2 km track takes 200 ms or 100 ms.
        if (_tracePoints.size() > traceLength - 6 || _tracePoints.size() < 5)
            time = (long) (8000.0 * segmentDistance / (distance * 1000.0));
        else {
            time = (long) (4000.0 * segmentDistance / (distance * 1000.0));
        }
        // LngLatEvaluator supplies the positions between the two points, and the update listener
        // moves the marker to each.
        ValueAnimator animator = ValueAnimator.ofObject(new LngLatEvaluator(), fromLatLng, toLatLng);
        animator.setInterpolator(new LinearInterpolator());
        marker.setRotateAngle(360 - rotate + _map.getCameraPosition().bearing);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LatLng val = (LatLng) animation.getAnimatedValue();
                marker.setPosition(val);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The next segment starts only when this animation ends, so the walk is a chain of
                // callbacks rather than a loop.
                runStart();
                Log.e(TAG, "isMainThreadValueAnimator:" + isMainThread());

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Animates the segment from index finalI to finalI + 1 without removing points; finalDistance
     * is the distance covered before fromPoint and is used only for kilometre markers.
     */
    void runStart1(final int finalI, final double finalDistance) {
        // At the last index the marker is held on the final point for 200 ms by sleeping the
        // calling thread, removed, and the end marker drawn.
        if (_tracePoints.size() - finalI < 2) {
            int count = _tracePoints.size();
            if (count > 0) {
                marker.setPosition(new LatLng(_tracePoints.get(count - 1).getLat(), _tracePoints.get(count - 1).getLon()));
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
                marker.destroy();
            }
            drawEnd();
            return;
        }
        TracePointOver toPoint = _tracePoints.get(finalI + 1);
        final TracePointOver fromPoint = _tracePoints.get(finalI);

        fromLatLng = new LatLng(fromPoint.getLat(), fromPoint.getLon());
        toLatLng = new LatLng(toPoint.getLat(), toPoint.getLon());
        final float rotate = getRotate(fromLatLng, toLatLng);
        double segmentDistance = AMapUtils.calculateLineDistance(fromLatLng, toLatLng);
        dis += segmentDistance;
        // 按本段占全程的比例计算移动的时间
        long time;
        // Segment duration is its share of the total distance times 8000 or 4000 ms: a 30 m
        // segment on a 3 km track gets 8000 * 30 / 3000 = 80 ms.
        if (_tracePoints.size() > traceLength - 6 || _tracePoints.size() < 5) {//头尾移动较慢
            time = (long) (8000.0 * segmentDistance / (distance * 1000.0));
        } else {//中段移动较快
            time = (long) (4000.0 * segmentDistance / (distance * 1000.0));
        }
        // 动画移动
        final ValueAnimator animation = ValueAnimator.ofObject(new LngLatEvaluator(), fromLatLng, toLatLng);
        animation.setInterpolator(new LinearInterpolator());
        marker.setRotateAngle(360 - rotate + _map.getCameraPosition().bearing);
        animation.setDuration(time);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LatLng val = (LatLng) animation.getAnimatedValue();
                marker.setPosition(val);
            }
        });
        // 动画监听
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The segment is drawn only once its animation ends, from start to the final
                // animated value, which is toLatLng.
                LatLng val = (LatLng) animation.getAnimatedValue();
                Log.d(TAG, "start:" + start.toString() + " end" + val.toString());
                List<LatLng> latLngs = new ArrayList<>();
                latLngs.add(start);
                latLngs.add(val);
                // Same style rule as drawMid, decided by the segment's first point.
                if (fromPoint.getRes() == 0) {
                    _map.addPolyline(new PolylineOptions().width(18)
                            .setUseTexture(true)
                            .setCustomTexture(
                                    BitmapDescriptorFactory
                                            .fromResource(R.mipmap.path_icon_foot02))
                            .zIndex(2)
                            .addAll(latLngs));
                } else if (fromPoint.getIsOver() == 1) {
                    _map.addPolyline(new PolylineOptions().width(18)
                            .setUseTexture(true)
                            .color(Color.argb(255, 0xf0, 0x64, 0x6c))
                            .setDottedLine(true)
                            .zIndex(2)
                            .addAll(latLngs));
                } else {
                    _map.addPolyline(new PolylineOptions().width(18)
                            .setUseTexture(true)
                            .setCustomTexture(
                                    BitmapDescriptorFactory
                                            .fromResource(R.mipmap.path_icon_arrow01))
                            .zIndex(2)
                            .addAll(latLngs));
                }

                // The next segment's polyline begins where this one ended.
                start = val;
                // 绘制里程点
                if (isLegal()) {
                    // 需要存在下一段的终点
                    if (_tracePoints.size() - finalI > 2) {
                        TracePointOver nextPoint = _tracePoints.get(finalI + 2);
                        final LatLng nextLatLng = new LatLng(nextPoint.getLat(), nextPoint.getLon());
                        double start2End = AMapUtils.calculateLineDistance(fromLatLng, toLatLng);
                        double end2end3 = AMapUtils.calculateLineDistance(toLatLng, nextLatLng);
                        // theFinalDistance is the distance covered up to toLatLng, and nextDistance
                        // extends it to the end of the next segment. A marker is drawn when the
                        // next segment crosses a kilometre boundary. Example: 1980 m plus a 40 m
                        // segment gives 2020 m, so the kilometre 2 marker goes on nextPoint.
                        double theFinalDistance = finalDistance + start2End;
                        double nextDistance = theFinalDistance + end2end3;
                        if (Math.floor(nextDistance / 1000) - Math
                                .floor(theFinalDistance / 1000) > 0) {
                            drawPoint((int) Math.floor(nextDistance / 1000), nextPoint);
                        }
                    }
                }
                // dis now includes this segment, so it serves as the covered distance for the next
                // step; the first call passes 0.
                runStart1(finalI + 1, dis);
                Log.e(TAG, "isMainThreadValueAnimator:" + isMainThread());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animation.start();
    }

    /**
     * Plays back with a SmoothMoveMarker over latLngList from zoomTo; the polyline grows with each
     * listener call, and the end marker is drawn when the remaining distance reaches zero.
     */
    private void smoothMove() {
        final Polyline polyline = _map.addPolyline(new PolylineOptions().width(18)
                .setUseTexture(true)
                .setCustomTexture(
                        BitmapDescriptorFactory
                                .fromResource(R.mipmap.path_icon_arrow01))
                .zIndex(2)
                .add(
                        new LatLng(startPoint.getLat(),
                                startPoint.getLon())).geodesic(true));
        final SmoothMoveMarker smoothMarker = new SmoothMoveMarker(_map);
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_draw));

        LatLng drivePoint = latLngList.get(0);
        // Finds the index of the path point nearest drivePoint, puts drivePoint there, and plays
        // the path from that index; subList is a view of latLngList, so changes show in both.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngList, drivePoint);
        latLngList.set(pair.first, drivePoint);
        List<LatLng> subList = latLngList.subList(pair.first, latLngList.size());

        // 设置滑动的轨迹左边点
        smoothMarker.setPoints(subList);
        // 设置滑动的总时间
        smoothMarker.setTotalDuration(5);
        // 设置滑动的监听器，在移动到每一个点的时候会首先调用此监听函数
        smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(double distance) {
                polyline.getOptions().add(smoothMarker.getPosition());
                _map.addPolyline(polyline.getOptions());
                if (distance == 0) {
                    // 可以重复移动，此处是移动结束后把Marker清除掉
                    smoothMarker.setVisible(false);
                    drawEnd();
                }
            }
        });

        // 开始滑动
        smoothMarker.startSmoothMove();
    }

    /**
     * Heading in degrees from raw coordinate differences: atan2(delta longitude, delta latitude)
     * gives 0 for due north, 90 for due east, -90 for due west and 180 for due south. Either point
     * null gives 0. Callers turn it into a marker angle as 360 minus the heading plus the camera
     * bearing.
     */
    private float getRotate(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return 0;
        }
        return (float) (Math.atan2(end.longitude - start.longitude, end.latitude - start.latitude) / Math.PI * 180.0);
    }

    /**
     * Latitude change over longitude change; a zero longitude change returns Double.MAX_VALUE.
     * Example: from (0, 0) to latitude 1, longitude 2 gives 0.5.
     */
    private double getSlope(LatLng p1, LatLng p2) {
        if (p2.longitude == p1.longitude) {
            return Double.MAX_VALUE;
        }
        return (p2.latitude - p1.latitude) / (p2.longitude - p1.longitude);
    }

    /**
     * Compares thread ids; its result appears only in log messages about where the animation
     * callbacks run.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

}
