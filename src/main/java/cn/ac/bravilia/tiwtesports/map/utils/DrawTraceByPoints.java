/*
 * Draws a recorded trace on an AMap map and animates a marker along it. Callers first store the
 * points with setTracePoints. They then call zoomTo, which may convert the points in place, fills
 * latLngList and bounds, and frames the camera. Last comes draw, which relies on both of those.
 * draw clears the map, optionally lays a shade overlay, and adds the start marker, the full
 * arrow-textured polyline, kilometre markers when isLegal is true, and the end marker. It then
 * fades in a moving marker and steps it one segment at a time with chained ValueAnimators over a
 * copy of the points, timing each step from the segment length and the distance field.
 */
package cn.ac.bravilia.tiwtesports.map.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.map.model.TracePoint;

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

public class DrawTraceByPoints {

    /**
     * Map that every overlay and marker goes to; draw clears it first, so anything else placed on
     * this map is removed as well.
     */
    protected AMap _map = null;
    /**
     * Smoothed points from setTracePoints; zoomTo may rewrite their coordinates, while draw and
     * runStart leave the list whole because runStart consumes movePoints instead.
     */
    private List<TracePoint> _tracePoints = null;
    /**
     * Built by zoomTo from the possibly converted points; drawMid draws the whole route from it,
     * so zoomTo must run before draw.
     */
    private List<LatLng> latLngList=null;
    /**
     * Set by drawStart to the first point; myMoveNew places the moving marker there, and draw
     * calls drawStart before drawMid reaches myMoveNew.
     */
    private TracePoint startPoint = null;
    private TracePoint endPoint = null;
    public static final String TAG="DrawTraceByPoints";

    /**
     * Divisor in every segment duration: with factor 4000, a 50 m segment and a distance of 2 give
     * 50*4000/(2*1000) = 100 ms. It must be positive for a finite duration.
     */
    private double distance;
    /**
     * When 0, zoomTo converts only points that are themselves tagged 0; any other value leaves
     * coordinates as given.
     */
    private int mapType;
    /**
     * Gates the kilometre markers that drawMid adds.
     */
    private boolean isLegal;

    /**
     * When true, draw lays the shade overlay over bounds, which only zoomTo sets.
     */
    private boolean maskVisible = false;
    /**
     * Running sum of segment lengths in metres, increased by each runStart step; draw does not
     * reset it.
     */
    private double dis = 0;

    /**
     * Activity used for the coordinate converter, the window manager and runOnUiThread.
     */
    private Activity context;

    public DrawTraceByPoints(Activity ctx, AMap map ) {
        context=ctx;
        _map = map;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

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

    public void setMaskVisible(boolean visible){
        this.maskVisible=visible;
    }

    /**
     * Stretches the shade drawable over the given box at 0.7 transparency and zIndex 1, so it lies
     * under the markers and polylines added at zIndex 2.
     */
    private void getGroundOverlay(LatLngBounds latLngBounds) {
        Log.v(TAG,"getGroundOverlay"+latLngBounds.toString());

        BitmapDescriptor bModel = BitmapDescriptorFactory.fromResource(R.drawable.shade);
        GroundOverlayOptions mGroundOverlay = new GroundOverlayOptions().positionFromBounds(latLngBounds)
                .image(bModel)
                .transparency(0.7f).zIndex(1);

        _map.addGroundOverlay(mGroundOverlay);

    }

    /**
     * Grows the box by scale times its own height and width, half on each side, so the result is
     * (1 + scale) times as tall and as wide around the same centre. For a box 0.001 degrees tall
     * and a scale of 260, latScale is 0.13 and the new height is 0.261. All four corners go into
     * the builder, though ne and sw alone span the same box.
     */
    public LatLngBounds expandBounds(LatLngBounds bounds, int scale) {
        double latScale = ((bounds.northeast.latitude - bounds.southwest.latitude) * scale) / 2;
        double north =bounds.northeast.latitude + latScale;
        double south = bounds.southwest.latitude - latScale;

        double lonScale = ((bounds.northeast.longitude - bounds.southwest.longitude) *scale) / 2;
        double east = bounds.northeast.longitude + lonScale;
        double west =  bounds.southwest.longitude - lonScale;

        LatLng ne = new LatLng(north,east);
        LatLng nw = new LatLng(north,west);
        LatLng sw = new LatLng(south,west);
        LatLng se = new LatLng(south,east);

        LatLngBounds nBounds = new LatLngBounds.Builder()
                .include(ne)
                .include(sw)
                .include(nw)
                .include(se)
                .build();
        return nBounds;
    }

    /**
     * Set by zoomTo from every trace point; draw reads it for the mask, so it stays null until
     * zoomTo has run.
     */
    private LatLngBounds bounds;
    /**
     * Requires setTracePoints first, since it iterates _tracePoints. It rebuilds latLngList from
     * scratch on each call, so repeated calls do not append duplicates. Each point, after any
     * conversion, goes into both latLngList and the bounds builder.
     */
    public void zoomTo(){
        if(latLngList==null){
            latLngList=new ArrayList<>();
        }else{
            latLngList.clear();
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for(TracePoint p: _tracePoints ){
            CoordinateConverter converter  = new CoordinateConverter(context);
            Log.v(TAG,"getMapType():"+getMapType());
           // Map type 0 means the points hold Baidu coordinates. They are converted in place, so
           // the caller's TracePoint objects are changed and tagged with map type 1, which keeps a
           // later call from converting them again.
           if(getMapType()==0 && p.getMapType()==0) {
               LatLng sourceLatLng = new LatLng(p.getLat(), p.getLon());
               converter.from(CoordinateConverter.CoordType.BAIDU);
               converter.coord(sourceLatLng);
               LatLng desLatLng2 = converter.convert();

               p.setLat(desLatLng2.latitude);
               p.setLon(desLatLng2.longitude);
               p.setMapType(1);
           }
            b.include(new LatLng(p.getLat(), p.getLon()));
            latLngList.add(new LatLng(p.getLat(), p.getLon() ));
        }
        // The screen width is read only to size the camera padding.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        bounds = b.build();
        // Padding is a tenth of the screen width; on a screen 1080 pixels wide that is 108 pixels
        // around the trace.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds,(int)(outMetrics.widthPixels*0.1));

        _map.moveCamera(update);
    }


    /**
     * Requires zoomTo first: latLngList feeds drawMid and bounds feeds the mask. drawMid also adds
     * the end marker and starts the moving-marker animation, so one draw call both paints and
     * animates.
     */
    public void draw() {
       // Removes every overlay, including markers left by an earlier draw, so a second draw does
       // not stack duplicates.
       _map.clear();

        if(maskVisible){
            // Traces with fewer than 10 points use scale 8000, so the shade spans 8001 times the
            // trace's extent instead of 261 times.
            if(_tracePoints.size()<10){
                getGroundOverlay(expandBounds(bounds, 8000));
            }else {
                getGroundOverlay(expandBounds(bounds, 260));
            }

        }

        // drawStart must precede drawMid, whose last loop step calls myMoveNew, which reads
        // startPoint.
        drawStart();
        drawMid();
    }

    /**
     * Stores the list returned by PathSmoothTool rather than the one given. traceLength here reads
     * the parameter, which shadows the field, so it is the count before smoothing; myMoveNew
     * resets it to the smoothed count before animating.
     */
    public void setTracePoints(List<TracePoint> _tracePoints) {
        this._tracePoints = smoothTool(_tracePoints);
        this.traceLength=_tracePoints.size();
    }

    /**
     * An empty list returns early and leaves startPoint as it was, null on first use.
     */
    private void drawStart() {
        if(_tracePoints.size() < 1) return;
        startPoint = _tracePoints.get(0);
        LatLng mapLoc = new LatLng(startPoint.getLat(), startPoint.getLon());

        BitmapDescriptor bModel = BitmapDescriptorFactory.fromResource(R.mipmap.coord_start);
        MarkerOptions markerOptions = new MarkerOptions().icon(bModel);
        markerOptions.position(mapLoc).zIndex(2);
        _map.addMarker(markerOptions);

    }

    /**
     * Same empty-list guard as drawStart; otherwise the last point is at index size-1.
     */
    private void drawEnd() {
        if(_tracePoints.size() < 1) return;
        int l = _tracePoints.size() - 1;
        endPoint = _tracePoints.get(l);
        // The end marker sits exactly on the last point. A new TracePoint is built rather than
        // reusing the stored one.
        endPoint = new TracePoint(endPoint.getLat(), endPoint.getLon(), 1, new Date().getTime());
        LatLng mapLoc = new LatLng(endPoint.getLat(), endPoint.getLon());

        BitmapDescriptor bModel = BitmapDescriptorFactory.fromResource(R.mipmap.coord_end);
        MarkerOptions markerOptions = new MarkerOptions().icon(bModel);
        markerOptions.position(mapLoc).zIndex(2);
        _map.addMarker(markerOptions);
    }



    /**
     * n is a kilometre count and picks mapImageIds[n-1], so marker 1 uses index 0 and every count
     * from 21 on shares index 20. drawMid only calls it after the floored total has risen above a
     * non-negative value, so n is at least 1 there.
     */
    private void drawPoint(int n,TracePoint p) {
        LatLng mapLoc = new LatLng(p.getLat(), p.getLon());
        BitmapDescriptor bModel =null;
        if(n<21){
            bModel = BitmapDescriptorFactory.fromResource(MyApplication.mapImageIds[n - 1]);
        }else {
            bModel = BitmapDescriptorFactory.fromResource(MyApplication.mapImageIds[20]);

        }

        MarkerOptions markerOptions = new MarkerOptions().icon(bModel);
        markerOptions.position(mapLoc).zIndex(2);
        _map.addMarker(markerOptions);
    }

    private void drawBody() {
        final Marker mPolylineMoveMarker = _map.addMarker(new MarkerOptions().
                belowMaskLayer(true)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_draw))
                .position(new LatLng(startPoint.getLat(), startPoint.getLon()))
                .anchor(0.5f, 0.5f));
        final Polyline polyline = _map.addPolyline(new PolylineOptions()
                .width(18)
                .setUseTexture(true)
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_arrow01))
                .zIndex(2)
                .add(new LatLng(startPoint.getLat(), startPoint.getLon()))
                .geodesic(true));
        new Thread(new Runnable() {
            @Override
            public void run() {
                move();
            }
            private void move() {
                if(_tracePoints.size()<3){
                    TracePoint p=null;
                    int size = _tracePoints.size();
                    if(size<=0){
                        return;
                    }
                    int l = size - 1;
                    mPolylineMoveMarker.setPosition(new LatLng(_tracePoints.get(l).getLat(), _tracePoints.get(l).getLon()));

                    for(int i=0;i<size;i++){
                        p=_tracePoints.get(i);
                        polyline.getOptions().add(new LatLng(p.getLat() ,p.getLon()));
                    }
                    _map.addPolyline(polyline.getOptions());
                    mPolylineMoveMarker.destroy();
                    drawEnd();
                    return;
                }
                TracePoint nextT = _tracePoints.get(1);
                TracePoint currentT = _tracePoints.get(0);
                TracePoint nnextT=_tracePoints.get(2);

                _tracePoints.remove(0);

                final LatLng currentLatLng = new LatLng(currentT.getLat() ,currentT.getLon());
                final LatLng nextLatLng = new LatLng(nextT.getLat() ,nextT.getLon());
                final LatLng nnextLatLng = new LatLng(nnextT.getLat() ,nnextT.getLon());

                final double segmentDistance = AMapUtils.calculateLineDistance(currentLatLng, nextLatLng);
                double nextSegmentDistance = AMapUtils.calculateLineDistance(nextLatLng, nnextLatLng);

                dis+=segmentDistance;
                long delayTime = (long) ((segmentDistance * 5000) / (distance * 1000));

                final double currentDis = dis;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.v(TAG,"moverun");
                        polyline.getOptions().add(nextLatLng);
                        _map.addPolyline(polyline.getOptions());
                        if(isLegal()&& (Math.floor((currentDis+nextSegmentDistance )/1000)-Math.floor(currentDis/1000))>0){

                            drawPoint((int) (Math.floor((currentDis+nextSegmentDistance)/1000)),nnextT);

                        }
                        mPolylineMoveMarker.setPosition(nextLatLng);
                        move();
                    }
                }, delayTime);

            }
        }).start();
    }

    /**
     * Passes intensity 5 to PathSmoothTool; the returned list, not the input, becomes
     * _tracePoints.
     */
    private List<TracePoint> smoothTool(List<TracePoint> _tracePoints) {
        PathSmoothTool smoothTool = new PathSmoothTool();
        smoothTool.setIntensity(5);
        return smoothTool.pathOptimize(_tracePoints);
    }



    /**
     * Draws the whole route at once from latLngList, then walks the interior points from index 1
     * to size-2. With fewer than three points the loop never runs, so no kilometre markers, end
     * marker or moving marker appear.
     */
    private void drawMid() {
        _map.addPolyline(new PolylineOptions()
                .width(18)
                .setUseTexture(true)
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_arrow01))
                .zIndex(2)
                .addAll(latLngList));
        double totalDistance=0;
        double segmentDistance=0;
        for (int i = 1; i < _tracePoints.size()-1; i++) {
            TracePoint tp = _tracePoints.get(i);

            if(isLegal()){
                TracePoint last=_tracePoints.get(i-1);
                TracePoint next=_tracePoints.get(i+1);

                LatLng lastLatLng = new LatLng(last.getLat() ,last.getLon());
                LatLng currentLatLng = new LatLng(tp.getLat() ,tp.getLon());
                LatLng nextLatLng = new LatLng(next.getLat() ,next.getLon());

                // Summing last-to-tp lengths gives totalDistance as the path length in metres up
                // to tp, before the step to next is tested.
                segmentDistance = AMapUtils.calculateLineDistance(lastLatLng, currentLatLng);
                double nextSegmentDistance = AMapUtils.calculateLineDistance(currentLatLng, nextLatLng);

                totalDistance+=segmentDistance;

                // A km marker goes on the next point when adding the next segment moves the
                // running total past a whole kilometre. With a total of 950 m and a next segment of
                // 100 m, floor(1.05) - floor(0.95) = 1, so marker 1 is drawn.
                if( (Math.floor((totalDistance+nextSegmentDistance )/1000)-Math.floor(totalDistance/1000))>0){


                    drawPoint((int) (Math.floor((totalDistance+nextSegmentDistance)/1000)),next);

                }

            }

            // True only on the last iteration, i == size-2, so the end marker and the animation
            // start once, after every kilometre marker has been added.
            if(i >= _tracePoints.size() - 2) {
                drawEnd();
                myMoveNew();
            }
        }

    }



    private void move(){
        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(_map);

        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_draw));

        smoothMarker.setPoints(latLngList);

        smoothMarker.setTotalDuration(50);

        smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(double v) {

                if(v==0){
                    smoothMarker.setVisible(false);
                }
            }
        });
        smoothMarker.startSmoothMove();
    }

    /**
     * Shared by myMoveNew, which creates and places it, and runStart, which moves, rotates and
     * finally destroys it.
     */
    private Marker mPolylineMoveMarker;

    private void myMove(){
        final Marker mPolylineMoveMarker = _map.addMarker(new MarkerOptions().
                belowMaskLayer(true)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_draw))
                .position(new LatLng(startPoint.getLat(), startPoint.getLon()))
                .anchor(0.5f, 0.5f));

        new Thread(new Runnable() {
            @Override
            public void run() {
                move();
            }
            private void move() {
                if(_tracePoints.size()<3){
                    int l = _tracePoints.size();
                    if(l<=0){
                        return;
                    }
                    l-=1;
                    mPolylineMoveMarker.setPosition(new LatLng(_tracePoints.get(l).getLat(), _tracePoints.get(l).getLon()));

                    mPolylineMoveMarker.destroy();
                    return;
                }
                TracePoint nextT = _tracePoints.get(1);
                TracePoint currentT = _tracePoints.get(0);
                _tracePoints.remove(0);

                final LatLng currentLatLng = new LatLng(currentT.getLat() ,currentT.getLon());
                final LatLng nextLatLng = new LatLng(nextT.getLat() ,nextT.getLon());

                float rotate = getRotate(currentLatLng, nextLatLng);

                final double segmentDistance = AMapUtils.calculateLineDistance(currentLatLng, nextLatLng);
                dis+=segmentDistance;
                long delayTime = (long) ((segmentDistance * 5000) / (distance * 1000));

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        move();
                        TranslateAnimation translateAnimation = new TranslateAnimation(nextLatLng);
                        translateAnimation.setDuration(delayTime);
                        translateAnimation.setInterpolator(new LinearInterpolator());


                        mPolylineMoveMarker.setAnimation(translateAnimation);
                        mPolylineMoveMarker.setRotateAngle(360-rotate+_map.getCameraPosition().bearing);

                        mPolylineMoveMarker.setPosition(nextLatLng);
                        mPolylineMoveMarker.startAnimation();
                    }
                }, delayTime);

            }
        }).start();
    }
    /**
     * Compares the current thread's id with the main looper thread's id; used only in log lines
     * here.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }
  /**
   * Creates the moving marker at startPoint and fades it in from alpha 0.2 to 1 over 500 ms. The
   * step-by-step walk begins only when that fade ends.
   */
  private void myMoveNew(){

      Log.e(TAG,"isMainThreadmyMoveNew:"+isMainThread());
      mPolylineMoveMarker = _map.addMarker(new MarkerOptions().
              belowMaskLayer(true)
              .icon(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_draw))
              .anchor(0.5f, 0.5f));


      mPolylineMoveMarker.setPosition(new LatLng(startPoint.getLat(), startPoint.getLon()));

      AlphaAnimation alphaAnimation=new AlphaAnimation(0.2f, 1);

      alphaAnimation.setDuration(500);

      alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart() {
              Log.e(TAG,"isMainThreadAlphaAnimation:"+isMainThread());

          }

          @Override
          public void onAnimationEnd() {

              context.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      // Resets traceLength to the count at animation start so the slow/fast window
                      // in runStart is measured from the first segment animated. It runs on the UI
                      // thread because runStart starts a ValueAnimator. runStart consumes a copy,
                      // so _tracePoints stays whole for a later draw() or zoomTo().
                      movePoints=new ArrayList<>(_tracePoints);
                      traceLength=movePoints.size();
                      runStart();

                  }
              });

          }
      });
      mPolylineMoveMarker.setAnimation(alphaAnimation);



      mPolylineMoveMarker.startAnimation();

    }

    /**
     * Point count that the fast window in runStart is measured against; set in setTracePoints and
     * again in myMoveNew.
     */
    private int traceLength;
    /**
     * Copy of _tracePoints that runStart consumes from the head.
     */
    private List<TracePoint> movePoints;

    /**
     * Animates one segment and calls itself again from onAnimationEnd. Each call removes the head
     * of movePoints, so that copy is consumed as the animation runs. It stops and destroys the
     * marker when fewer than two points remain.
     */
    void runStart(){
        // One point left means the walk has reached the end: the marker is placed there and then
        // destroyed. An empty list just returns and leaves the marker on the map.
        if(movePoints.size()<2){
            int l = movePoints.size();
            if(l<=0){
                return;
            }
            l-=1;
            mPolylineMoveMarker.setPosition(new LatLng(movePoints.get(l).getLat(), movePoints.get(l).getLon()));
            //延长 方便隐藏
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG,e.toString());
                }


            mPolylineMoveMarker.destroy();
            return;
        }
        TracePoint nextT = movePoints.get(1);
        TracePoint currentT = movePoints.get(0);
        // This is destructive for the copy only: after the animation finishes, movePoints holds
        // only the last point, while _tracePoints keeps every point for a later draw().
        movePoints.remove(0);

        fromLatLng = new LatLng(currentT.getLat() ,currentT.getLon());
        toLatLng = new LatLng(nextT.getLat() ,nextT.getLon());

        float rotate = getRotate(fromLatLng, toLatLng);

        final double segmentDistance = AMapUtils.calculateLineDistance(fromLatLng, toLatLng);
        dis+=segmentDistance;
        long delayTime=0;
        // Middle segments run at twice the speed. After the head removal, size is traceLength-1 on
        // the first step and drops by one each step. The 4000 factor applies while size is between
        // 5 and traceLength-6. With traceLength 20, sizes 14 down to 5 use it, so the first five
        // and last four segments take twice as long under the 8000 factor.
        if((movePoints.size()<=traceLength-6)&&(movePoints.size()>=5)){

             delayTime = (long) ((segmentDistance * 4000) / (distance * 1000) );


        }else{
            delayTime = (long) ((segmentDistance * 8000) / (distance * 1000))  ;
        }

        // Interpolates between the segment's endpoints with LngLatEvaluator, and each update moves
        // the marker, so the marker travels the segment over delayTime at a steady rate.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new LngLatEvaluator(), fromLatLng, toLatLng);

        valueAnimator.setInterpolator(new LinearInterpolator());

        // Rotation is set once per segment, before it starts. With a heading of 90 from getRotate
        // and a camera bearing of 0, the angle is 270.
        mPolylineMoveMarker.setRotateAngle(360-rotate+_map.getCameraPosition().bearing);

        valueAnimator.setDuration(delayTime );
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LatLng latLng = (LatLng) animation.getAnimatedValue();

                mPolylineMoveMarker.setPosition(latLng);

            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Chains the next segment. Because each segment's end starts the next, segments
                // never overlap and the whole walk is one sequence of animators.
                runStart();
                Log.e(TAG,"isMainThreadValueAnimator:"+isMainThread());


            }
        });
        valueAnimator.start();


    }



    private void smoothMove() {
        final Polyline polyline = _map.addPolyline(new PolylineOptions()
                .width(18)
                .setUseTexture(true)
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_arrow01))
                .zIndex(2)
                .add(new LatLng(startPoint.getLat(), startPoint.getLon()))
                .geodesic(true));

        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(_map);

        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_draw));

        final LatLng latLng = latLngList.get(0);
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngList, latLng);

        //截取当前点到最后的轨迹点
        latLngList.set(pair.first, latLng);
        List<LatLng> subList = latLngList.subList(pair.first, latLngList.size());
        smoothMarker.setPoints(subList);

        smoothMarker.setTotalDuration(5);



        smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(double v) {
                    polyline.getOptions().add(smoothMarker.getPosition());
                    _map.addPolyline(polyline.getOptions());
                    if(v==0){
                        smoothMarker.setVisible(false);
                        drawEnd();
                    }

            }
        });
        smoothMarker.startSmoothMove();
    }

    /**
     * Endpoints of the segment that runStart is animating; both are replaced at each step.
     */
    private LatLng fromLatLng;
    private LatLng toLatLng;

    /**
     * Heading in degrees from the coordinate differences, atan2(dLon, dLat): 0 for due north, 90
     * for due east, -90 for due west and 180 for due south. Either point being null gives 0.
     * Degrees are treated as flat, so longitude is not scaled by latitude.
     */
    private   float getRotate(LatLng from, LatLng to) {
        if (from == null || to == null) return 0;
        double x = from.latitude;
        double y = from.longitude;
        double x1 = to.latitude;
        double y1 = to.longitude;
        return (float)(Math.atan2(y1 - y, x1 - x) / Math.PI * 180);
    }

}
