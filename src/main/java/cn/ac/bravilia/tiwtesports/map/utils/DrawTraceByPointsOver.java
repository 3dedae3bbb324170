/*
 * Draws a recorded trace on an AMap map and then animates a marker along it. setTracePoints
 * smooths and stores the points, zoomTo converts coordinates when needed and fits the camera, and
 * draw() clears the map, places the start marker and runs drawMid. drawMid adds one polyline per
 * segment, adds kilometre markers and photo cluster items, then builds the ClusterOverlayDetails,
 * the end marker and the moving marker. The moving marker glows in myMoveNew and then runStart
 * chains one ValueAnimator per segment over a copy of the points. The class also serves as the
 * cluster overlay's renderer and click listener, using mBackDrawAbles and _photos filled during
 * drawMid.
 */
package cn.ac.bravilia.tiwtesports.map.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.activity.ImagePagerActivity;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterClickListener;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterItem;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterOverlayDetails;
import cn.ac.bravilia.tiwtesports.map.footmark.ClusterRender;
import cn.ac.bravilia.tiwtesports.map.footmark.RegionItem;
import cn.ac.bravilia.tiwtesports.map.model.TracePointOver;
import cn.ac.bravilia.tiwtesports.model.MarkerPhoto;
import cn.ac.bravilia.tiwtesports.model.TrendsFile;
import cn.ac.bravilia.tiwtesports.model.TrendsPhoto;
import cn.ac.bravilia.tiwtesports.util.ImageManager;
import cn.ac.bravilia.tiwtesports.util.StringUtils;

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
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DrawTraceByPointsOver implements ClusterRender, ClusterClickListener {

    /**
     * Created only on the last pass of drawMid's loop, so it stays null until draw() has run on at
     * least two points.
     */
    private ClusterOverlayDetails mClusterOverlay;
    public ClusterOverlayDetails getmClusterOverlay() {
        return mClusterOverlay;
    }

    public static final String TAG = "DrawTraceByPoints";
    /**
     * Every marker, polyline and overlay in this class goes through this map, and draw() clears
     * all of it first.
     */
    protected AMap _map = null;
	private Activity context;
	/**
	 * Holds the smoothed list; drawBody and myMove remove its head point by point, while runStart
	 * consumes a copy instead.
	 */
	private List<TracePointOver> _tracePoints = null;
	/**
	 * Indexed by each point's picture index minus one; it must be set before draw() whenever any
	 * point carries a nonzero picture index.
	 */
	private List<MarkerPhoto> _photos = null;

	private LatLngBounds bounds;
	/**
	 * Filled by zoomTo from the final point coordinates and read by move() and smoothMove, so
	 * zoomTo must run before either of them.
	 */
	private List<LatLng> latLngList = null;
	/**
	 * Set by drawStart; drawBody, myMove, myMoveNew and smoothMove place their marker here, so
	 * drawStart has to run first, as draw() does.
	 */
	private TracePointOver startPoint = null;
	private TracePointOver endPoint = null;
    /**
     * When true, draw() covers almost the whole globe with the shade overlay before adding
     * anything else.
     */
    private boolean maskVisible = false;


    /**
     * Divides every segment duration, so a larger value moves the marker faster; with distance 10,
     * a 200 m segment in drawBody takes 200*5*1000/(10*1000) = 100 ms.
     */
    private double distance;
    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }


    /**
     * A value of 0 makes zoomTo treat the points as Baidu coordinates and convert them.
     */
    private int mapType;
    public int getMapType() {
        return mapType;
    }
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }


    /**
     * Enables the kilometre markers in drawMid and in drawBody.
     */
    private boolean isLegal;
    public boolean isLegal() {
        return isLegal;
    }
    public void setLegal(boolean legal) {
        isLegal = legal;
    }

	public void setMaskVisible(boolean maskVisible) {
		this.maskVisible = maskVisible;
	}

	/**
	 * Segment lengths in metres are added here by each animation step; drawBody also uses the
	 * running sum to detect kilometre crossings.
	 */
	private double dis =0;//总共移动的距离

	public DrawTraceByPointsOver(Activity context,AMap map)
	{
		this.context=context;
		this._map = map;
	}

	/**
	 * 在指定范围上添加半透明遮罩
	 */
	private void getGroundOverlay(LatLngBounds latLngBounds){
		// The shade image is drawn with 0.7 transparency at zIndex 1, so polylines and markers at
		// zIndex 2 stay on top of it.
		Log.v(TAG, "getGroundOverlay" + latLngBounds.toString());
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.shade);
		GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
				.positionFromBounds(latLngBounds)
				.image(bitmapDescriptor)
				.transparency(0.7f)
				.zIndex(1);
		_map.addGroundOverlay(groundOverlayOptions);
	}

	/**
	 * Each side moves outward by mul times half the span, so the total span grows by a factor of 1
	 * + mul; latitudes 30 to 31 with mul 1 give an offset of 0.5 and bounds from 29.5 to 31.5.
	 */
	public LatLngBounds expandBounds(LatLngBounds bounds1,int mul){
		double northeastLat = bounds1.northeast.latitude;
		double southwestLat = bounds1.southwest.latitude;

		double northeastLon = bounds1.northeast.longitude;
		double southwestLon = bounds1.southwest.longitude;

		double latOffset = mul*(northeastLat - southwestLat)/2;
		northeastLat = northeastLat+latOffset;
		southwestLat = southwestLat-latOffset;

		double lonOffset = mul*(northeastLon - southwestLon)/2;
		northeastLon = northeastLon+lonOffset;
		southwestLon = southwestLon-lonOffset;
		LatLng northeast = new LatLng(northeastLat, northeastLon);
		LatLng northwest = new LatLng(northeastLat, southwestLon);
		LatLng southwest = new LatLng(southwestLat, southwestLon);
		LatLng southeast = new LatLng(southwestLat, northeastLon);
		// All four corners are included, and the builder keeps their extreme values as the new
		// box.
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(northeast)
				.include(southwest)
				.include(northwest)
				.include(southeast)
				.build();
		return bounds;
	}

    /**
     * 根据路线中所有点的地理位置，计算显示区域，将所有路线放在屏幕上
     */
    public void zoomTo() {
        // The list is reused across calls, so it always mirrors the current points and never
        // accumulates earlier runs.
        if (latLngList == null) {
            latLngList = new ArrayList<>();
        } else {
            latLngList.clear();
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (TracePointOver point : _tracePoints) {
            CoordinateConverter coordinateConverter = new CoordinateConverter(context);
            Log.v(TAG,"getMapType():"+getMapType());
            // Converts only when this drawer's map type is 0, treating the points as Baidu
            // coordinates. The TracePointOver objects are overwritten in place and marked type 1,
            // so draw() and the animations use the converted values afterwards and a later call
            // does not convert them again.
            if (getMapType() == 0 && point.getMapType() == 0){
                LatLng coord = new LatLng(point.getLat(),point.getLon());
                coordinateConverter.from(CoordinateConverter.CoordType.BAIDU);
                // sourceLatLng待转换坐标
                coordinateConverter.coord(coord);
                LatLng latLng = coordinateConverter.convert();
                point.setLat(latLng.latitude);
                point.setLon(latLng.longitude);
                point.setMapType(1);
            }

            // Bounds and latLngList are built from the point after any conversion, so the camera
            // fits the coordinates that will be drawn.
            boundsBuilder.include(new LatLng(point.getLat(),point.getLon()));
            latLngList.add(new LatLng(point.getLat(),point.getLon()));
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        bounds = boundsBuilder.build();
        // Padding is a tenth of the screen width; a 1080-pixel-wide display leaves 108 pixels on
        // each side.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, (int) (metrics.widthPixels * 0.1));
        _map.moveCamera(update);
    }
	
	/**
	 * 开始绘制轨迹
	 */
	public void draw() {
		// Clearing first removes the previous trace, markers and overlays, so repeated calls do
		// not stack drawings.
		_map.clear();
        if (maskVisible) {
            // The corners stop short of ±90 and ±180, which keeps the box a valid bounds just
            // inside the world limits.
            getGroundOverlay(new LatLngBounds(
                    new LatLng(-89.99,-179.99), new LatLng(89.99,179.99)));
        }
		// drawStart must come first because drawMid ends by starting the moving marker, which
		// reads startPoint.
		drawStart();
		drawMid();
	}
	
	/**
	 * 设置绘制的点
	 * 先平滑，再传入List
	 */
	public void setTracePoints(List<TracePointOver> tracePoints){
		// Smoothing uses PathSmoothToolOver with intensity 5 (see smoothTool); traceLength counts
		// the raw input, not the smoothed result.
		this._tracePoints = smoothTool(tracePoints);
		traceLength = tracePoints.size();
	}

    private int traceLength;

	/**
	 * 绘制轨迹绘制起始点
	 */
	private void drawStart(){
		// An empty list leaves startPoint unset and adds no start marker.
		if (_tracePoints.size() < 1) {
			return;
		}
		startPoint = _tracePoints.get(0);
		LatLng point = new LatLng(startPoint.getLat(),
				startPoint.getLon());
		MarkerOptions markerOptions = new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.coord_start));
		markerOptions.position(point).zIndex(2);
		_map.addMarker(markerOptions);
	}
	
	/**
	 * 绘制轨迹绘制结束点
	 */
	private void drawEnd(){
		if (_tracePoints.size() < 1) {
			return;
		}
		TracePointOver lastPoint = _tracePoints.get(_tracePoints.size()-1);
		double lat = lastPoint.getLat();
		double lon = lastPoint.getLon();
		// A fresh TracePointOver copies the last point's position, and endPoint holds it rather
		// than a reference into the list.
		endPoint = new TracePointOver(lat, lon, 1, new Date().getTime());
		LatLng endLatLng = new LatLng(endPoint.getLat(),
				endPoint.getLon());
		MarkerOptions endMarkerOptions = new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.coord_end));
		endMarkerOptions.position(endLatLng).zIndex(2);
		_map.addMarker(endMarkerOptions);
	}

	/**
	 * dex is the whole kilometre count; counts 1 to 20 pick mapImageIds[dex-1], so 3 uses index 2,
	 * and any count of 21 or more reuses index 20.
	 */
	private void drawPoint(int dex,TracePointOver tracePoint){
		LatLng point = new LatLng(tracePoint.getLat(),
				tracePoint.getLon());
		BitmapDescriptor bitmapDescriptor;
		if (dex<21){
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(MyApplication.mapImageIds[dex-1]);
		}else {
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(MyApplication.mapImageIds[20]);
		}
		MarkerOptions markerOptions = new MarkerOptions()
				.icon(bitmapDescriptor);
		markerOptions.position(point).zIndex(2);
		_map.addMarker(markerOptions);
	}

	private void drawBody(){
		// Grows the route segment by segment on a background thread: each step schedules a Timer
		// that appends one vertex, moves the marker and then recurses.
		final Marker marker = _map.addMarker(new MarkerOptions().belowMaskLayer(true)
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.path_icon_draw))
				.position(
						new LatLng(startPoint.getLat(),
								startPoint.getLon())).anchor(0.5f, 0.5f));
		final Polyline polyline=_map.addPolyline(new PolylineOptions().width(18)
				.setUseTexture(true)
				.setCustomTexture(
						BitmapDescriptorFactory
								.fromResource(R.mipmap.path_icon_arrow01))
				.zIndex(2)
				.add(
						new LatLng(startPoint
								.getLat(), startPoint
								.getLon())).geodesic(true));
		new Thread(new Runnable() {
			@Override
			public void run() {
				move();
			}
			private void move(){
				// With fewer than three points left, the remaining ones are appended in one go,
				// the moving marker is removed and the end marker is drawn.
				if (_tracePoints.size()<3){
					int size=_tracePoints.size();
					if (size>0){
						marker.setPosition(new LatLng(_tracePoints.get(size-1).getLat(),_tracePoints.get(size-1).getLon()));
						for (int i=0;i<size;i++){
							polyline.getOptions().add(new LatLng(_tracePoints.get(i).getLat(),_tracePoints.get(i).getLon()));
						}
						_map.addPolyline(polyline.getOptions());
						marker.destroy();
						drawEnd();
					}
					return;
				}

				// Three points are read before the head is removed, so each call's window slides
				// forward by one and ends when two points remain.
				final TracePointOver endPoint = _tracePoints.get(1);
				final TracePointOver startPoint = _tracePoints.get(0);
				final TracePointOver nextPoint = _tracePoints.get(2);
				_tracePoints.remove(0);
				final LatLng startLatLng = new LatLng(startPoint.getLat(),startPoint.getLon());
				final LatLng endLatLng = new LatLng(endPoint.getLat(),endPoint.getLon());
				final LatLng nextLatLng = new LatLng(nextPoint.getLat(),nextPoint.getLon());
				final double startEndDis= AMapUtils.calculateLineDistance(startLatLng,endLatLng);
				final double endNextDis= AMapUtils.calculateLineDistance(endLatLng,nextLatLng);

				dis=dis+startEndDis;
				// Same timing rule as in the distance field's example: 5 times the segment length
				// over distance, in milliseconds.
				final long time = (long) (startEndDis * 5 * 1000 / (distance * 1000));

				Timer timer = new Timer();
				final double finalDis = dis;
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						Log.v(TAG,"moverun");
						polyline.getOptions().add(endLatLng);
						_map.addPolyline(polyline.getOptions());

                        // finalDis includes this segment; at 1900 m with a next segment of 300 m,
                        // 1.9 km and 2.2 km floor to 1 and 2, so drawPoint(2, nextPoint) marks the
                        // crossing.
                        if (isLegal()){
                            double startDis = finalDis / 1000;
                            double endDis = (finalDis + endNextDis) / 1000;
                            if (Math.floor(endDis) - Math.floor(startDis) > 0)
                            {
                                //距离跨1公里及以上
                                drawPoint((int)Math.floor(endDis),nextPoint);
                            }
                        }

						marker.setPosition(endLatLng);
						// Recursing from inside the TimerTask chains the segments, so each one
						// starts only after the previous delay has passed.
						move();
					}
				};

				timer.schedule(timerTask,time);
			}
		}).start();
	}

	/**
	 * 平滑算法
	 */
	private List<TracePointOver> smoothTool(List<TracePointOver> trace){
		// A higher intensity is handed to PathSmoothToolOver, which returns the list that replaces
		// the caller's points.
		PathSmoothToolOver pathSmoothTool = new PathSmoothToolOver();
		pathSmoothTool.setIntensity(5);
		return pathSmoothTool.pathOptimize(trace);
	}
	
	/**
	 * 应用平滑算法，绘制轨迹
	 */
	private void drawMid() {
		// Builds every segment at once in a single pass; the previous point's flags decide each
		// segment's style, and the last pass finishes the drawing.
		List<ClusterItem> items = new ArrayList<ClusterItem>();
		double startDis = 0.0;
		//绘制点
		for (int i = 1; i < _tracePoints.size(); i++) {
			TracePointOver tracePoint = _tracePoints.get(i);
			List<LatLng> latLngs = new ArrayList<>();
			latLngs.add(new LatLng(_tracePoints.get(i-1).getLat(),_tracePoints.get(i-1).getLon()));
			latLngs.add(new LatLng(_tracePoints.get(i).getLat(),_tracePoints.get(i).getLon()));
			if (_tracePoints.get(i-1).getRes() == 0){
				// A previous point with res 0 gets the footprint texture; otherwise isOver 1 gives
				// a dotted red line, and any other value gives the arrow texture.
				_map.addPolyline(new PolylineOptions().width(18)
						.setUseTexture(true)
						.setCustomTexture(
								BitmapDescriptorFactory
										.fromResource(R.mipmap.path_icon_foot02))
						.zIndex(2)
						.addAll(latLngs));
			}else {
				if (_tracePoints.get(i-1).getIsOver() == 1){
					//绘制轨迹，分段上色（虚线）
					_map.addPolyline(new PolylineOptions().width(18)
							.setUseTexture(true)
							.color(Color.argb(255, 240, 100, 108))
							.setDottedLine(true)
							.zIndex(2)
							.addAll(latLngs));
				}else {
					_map.addPolyline(new PolylineOptions().width(18)
							.setUseTexture(true)
							.setCustomTexture(
									BitmapDescriptorFactory
											.fromResource(R.mipmap.path_icon_arrow01))
							.zIndex(2)
							.addAll(latLngs));
				}
			}
			//将路线中的标记，显示出来
			if (tracePoint.getPictureDex()!=0 && tracePoint.getPictureDex()<=_photos.size()) {
				// A picture index of 0 means no photo, and an index above _photos.size() is
				// skipped; valid indices are 1-based.
				Log.d(TAG, "i=" + i + " _photos=" + _photos.size());
				LatLng point = new LatLng(tracePoint.getLat(),
						tracePoint.getLon());
				// The photo objects are updated in place with the point's coordinates, so callers
				// holding _photos see the marked positions.
				_photos.get(tracePoint.getPictureDex()-1).setMark_Latitude(tracePoint.getLat()+ "");
				_photos.get(tracePoint.getPictureDex()-1).setMark_Longitude(tracePoint.getLon() + "");

                TrendsFile trendsFile = new TrendsFile();
                trendsFile.setMark_Latitude(tracePoint.getLat()+ "");
                trendsFile.setMark_Longitude(tracePoint.getLon()+"");
                trendsFile.setPhoto_Id(_photos.get(tracePoint.getPictureDex()-1).getPhoto_Id());
                trendsFile.setPhoto_Path(_photos.get(tracePoint.getPictureDex()-1).getPhoto_Path());

                // Each RegionItem carries a TrendsFile with the photo id and path that onClick and
                // getDrawAble later read.
                items.add(new RegionItem(point, "test" + i, trendsFile));
                // Keyed by the count of items so far: getDrawAble looks up by cluster size.
                mBackDrawAbles.put(items.size(),trendsFile);
			}
			//此处计算文字标注显示在那个点上，距离起点的距离

            if (isLegal() && i < _tracePoints.size() - 1) {
                // This check runs only while a next point exists, because the kilometre test looks
                // one segment ahead.
                final TracePointOver startPoint = _tracePoints.get(i - 1);
                final TracePointOver endPoint = _tracePoints.get(i);
                final TracePointOver nextPoint = _tracePoints.get(i+1);
                LatLng startLatLng = new LatLng(startPoint.getLat(), startPoint.getLon());
                LatLng endLatLng = new LatLng(endPoint.getLat(), endPoint.getLon());
                LatLng nextLatLng = new LatLng(nextPoint.getLat(), nextPoint.getLon());
                final double startEndDis = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                final double endNextDis = AMapUtils.calculateLineDistance(endLatLng, nextLatLng);
                startDis += startEndDis;
                double end = (startDis + endNextDis) / 1000;
                // startDis counts metres up to point i; at 2950 m plus a next segment of 100 m,
                // 2.95 and 3.05 km floor to 2 and 3, so kilometre 3 is drawn at nextPoint.
                if (Math.floor(end) - Math.floor(startDis / 1000) > 0) {
                    //距离跨1公里及以上
                    drawPoint((int) Math.floor(end), nextPoint);
                }
            }

			// This runs only on the final pass, so with fewer than two points no cluster overlay,
			// end marker or moving marker is created.
			if (i >= _tracePoints.size() - 1){
				mClusterOverlay = new ClusterOverlayDetails(_map, items,
						dp2px(context, 100),
						context);
				mClusterOverlay.setClusterRenderer(this);
				mClusterOverlay.setOnClusterClickListener(this);
				drawEnd();
				myMoveNew();
			}
		}
	}

	/**
	 * Slides a marker over latLngList with SmoothMoveMarker and hides it once the listener reports
	 * zero remaining distance.
	 */
	private void move(){
		SmoothMoveMarker smoothMarker = new SmoothMoveMarker(_map);
		// 设置滑动的图标
		smoothMarker
				.setDescriptor(BitmapDescriptorFactory
						.fromResource(R.mipmap.path_icon_draw));

		smoothMarker.setPoints(latLngList);
		smoothMarker.setTotalDuration(50);
		smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
			@Override
			public void move(double distance) {
				if (distance == 0) {
					smoothMarker.setVisible(false);
				}
			}
		});
		smoothMarker.startSmoothMove();
	}
	/**
	 * A variant of drawBody that only moves a rotating marker, stepping through _tracePoints and
	 * removing one head point per step.
	 */
	private void myMove(){

		final Marker marker = _map.addMarker(new MarkerOptions().belowMaskLayer(true)
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.path_icon_draw))
				.position(
						new LatLng(startPoint.getLat(),
								startPoint.getLon())).anchor(0.5f, 0.5f));
		new Thread(new Runnable() {
			@Override
			public void run() {
				move();
			}
			private void move(){
				if (_tracePoints.size()<3){
					int size=_tracePoints.size();
					if (size>0){
						marker.setPosition(new LatLng(_tracePoints.get(size-1).getLat(),_tracePoints.get(size-1).getLon()));
						marker.destroy();
					}
					return;
				}

                final TracePointOver endPoint = _tracePoints.get(1);
                final TracePointOver startPoint = _tracePoints.get(0);
                _tracePoints.remove(0);
                final LatLng startLatLng = new LatLng(startPoint.getLat(),startPoint.getLon());
                final LatLng endLatLng = new LatLng(endPoint.getLat(),endPoint.getLon());

                // The heading comes from the segment before the head is dropped, so it points from
                // the removed point toward the next one.
                float rotate = getRotate(startLatLng, endLatLng);

                double startEndDis= AMapUtils.calculateLineDistance(startLatLng,endLatLng);
                dis=dis+startEndDis;
                final long time = (long) (startEndDis * 5 * 1000 / (distance * 1000));

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        move();

                        // The next step is scheduled before this segment's animation starts, so
                        // both delays run off the same segment duration.
                        TranslateAnimation translateAnimation = new TranslateAnimation(endLatLng);
                        translateAnimation.setDuration(time);

                        translateAnimation.setInterpolator(new LinearInterpolator());
                        marker.setAnimation(translateAnimation);
                        // The heading is subtracted from 360 and the camera bearing is added, so
                        // the icon follows the segment when the map is rotated.
                        marker.setRotateAngle(360 - rotate + _map.getCameraPosition().bearing);
                        marker.setPosition(endLatLng);
                        marker.startAnimation();

                    }
                };

				timer.schedule(timerTask,time);
			}
		}).start();
	}
    /**
     * atan2 of the longitude change over the latitude change gives degrees clockwise from north:
     * due north is 0, east 90, west -90, south 180. Degrees of latitude and longitude are treated
     * as equal units.
     */
    private float getRotate(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return 0;
        }
        double slopeRadian = Math.atan2(end.longitude - start.longitude, end.latitude - start.latitude);
        return (float) (slopeRadian / Math.PI * 180);
    }

    /**
     * The moving marker created by myMoveNew and driven by runStart across its animator callbacks.
     */
    private Marker marker;
    private List<TracePointOver> movePoints;
    /**
     * Adds the moving icon at the start point, fades it from 0.2 to full opacity over 500 ms, and
     * then starts runStart.
     */
    private void myMoveNew(){
        Log.e(TAG, "isMainThreadmyMoveNew:" + isMainThread());
        marker = _map.addMarker(new MarkerOptions().belowMaskLayer(true)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.path_icon_draw))
                .anchor(0.5f, 0.5f));
        marker.setPosition(
                new LatLng(startPoint.getLat(),
                        startPoint.getLon()));
        AlphaAnimation glow_anim = new AlphaAnimation(0.2f, 1.0f);
        glow_anim.setDuration(500);
        glow_anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart() {
                Log.e(TAG, "isMainThreadAlphaAnimation:" + isMainThread());
            }
            public void onAnimationEnd() {
                // runStart is posted to the UI thread because ValueAnimator needs a Looper thread
                // and calls its update and end listeners on the thread that started it.
                // traceLength is reset here to the current size, so the easing window in runStart
                // counts from this list, not from the size taken in setTracePoints. runStart
                // consumes a copy, so _tracePoints stays whole for a later draw() or zoomTo().
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        movePoints = new ArrayList<>(_tracePoints);
                        traceLength = movePoints.size();
                        runStart();
                    }
                });
            }
        });
        marker.setAnimation(glow_anim);
        marker.startAnimation();
    }

    /**
     * Each call animates one segment from movePoints[0] to movePoints[1] and calls itself from
     * onAnimationEnd, so the segments play strictly in order.
     */
    void runStart(){
        // Once fewer than two points remain, the marker is placed on the last one, held for 200 ms
        // on the calling thread and then destroyed.
        if (movePoints.size()<2){
            int size=movePoints.size();
            if (size>0){
                marker.setPosition(new LatLng(movePoints.get(size-1).getLat(),movePoints.get(size-1).getLon()));
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG,e.toString());
                }
                marker.destroy();
            }
            return;
        }

        //startValue距离，差值
        final TracePointOver endPoint = movePoints.get(1);
        final TracePointOver startPoint = movePoints.get(0);
        // Each call removes the head of movePoints, so the copy shrinks by one per segment and
        // only the last point is left when the run ends; _tracePoints keeps every point.
        movePoints.remove(0);
        fromLatLng = new LatLng(startPoint.getLat(), startPoint.getLon());
        toLatLng = new LatLng(endPoint.getLat(), endPoint.getLon());

        float rotate = getRotate(fromLatLng, toLatLng);

        final double startEndDis= AMapUtils.calculateLineDistance(fromLatLng, toLatLng);
        dis=dis+startEndDis;

        long time;
        // The first five and last four segments use factor 8 instead of 4, so they run twice as
        // slowly. With traceLength 100, sizes 99 to 95 and 4 to 1 are slow; a 50 m segment at
        // distance 10 takes 40 ms, or 20 ms at normal speed.
        if (movePoints.size() > traceLength - 6 || movePoints.size() < 5) {
            time = (long) (startEndDis * 8 * 1000 / (distance * 1000));
        } else {
            time = (long) (startEndDis * 4 * 1000 / (distance * 1000));
        }


        // LngLatEvaluator produces the intermediate LatLng values between the two endpoints, and
        // the linear interpolator keeps the speed constant within a segment.
        ValueAnimator valueAnim = ValueAnimator.ofObject(new LngLatEvaluator(), fromLatLng, toLatLng);

        valueAnim.setInterpolator(new LinearInterpolator());

        // The angle is set once per segment, before the animation, so the icon turns at each
        // vertex rather than during the move.
        marker.setRotateAngle(360 - rotate + _map.getCameraPosition().bearing);

        valueAnim.setDuration(time);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LatLng point = (LatLng) animation.getAnimatedValue();
                marker.setPosition(point);

            }
        });
        valueAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // Chaining from the end callback keeps one animator alive at a time; each new
                // segment starts on the thread that started the previous one.
                runStart();
                Log.e(TAG, "isMainThreadValueAnimator:" + isMainThread());
            }
        });
        valueAnim.start();
    }

    /**
     * Overwritten on every runStart call; they hold only the current segment's endpoints.
     */
    private LatLng fromLatLng;
    private LatLng toLatLng;

    /**
     * Keys are the item counts 1, 2, 3 and so on as photos are found in drawMid; getDrawAble reads
     * the entry whose key equals the cluster size.
     */
    private Map<Integer,TrendsFile> mBackDrawAbles = new HashMap<> ();

	/**
	 * Draws a growing polyline behind a SmoothMoveMarker that runs from the nearest route point to
	 * the end, then shows the end marker.
	 */
	private void smoothMove() {
        final Polyline polyline = _map.addPolyline(new PolylineOptions().width(18)
                .setUseTexture(true)
                .setCustomTexture(
                        BitmapDescriptorFactory
                                .fromResource(R.mipmap.path_icon_arrow01))
                .zIndex(2)
                .add(
                        new LatLng(startPoint
                                .getLat(), startPoint
                                .getLon())).geodesic(true));

		SmoothMoveMarker smoothMarker = new SmoothMoveMarker(_map);
		// 设置滑动的图标
		smoothMarker
				.setDescriptor(BitmapDescriptorFactory
						.fromResource(R.mipmap.path_icon_draw));

		LatLng drivePoint = latLngList.get(0);
		Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(
				latLngList, drivePoint);
		// subList is a view of latLngList, so the element replaced here is also the first point
		// the marker travels.
		latLngList.set(pair.first, drivePoint);
		List<LatLng> subList = latLngList.subList(pair.first, latLngList.size());
		// 设置滑动的轨迹左边点
		smoothMarker.setPoints(subList);

		// 设置滑动的总时间
		smoothMarker.setTotalDuration(5);
		// 设置滑动的监听事件
		smoothMarker.setMoveListener(
			new SmoothMoveMarker.MoveListener() {
                @Override
                public void move(double distance) {
                    // Each callback appends the marker's current position and adds the polyline
                    // again, so the visible line grows behind the icon.
                    polyline.getOptions().add(smoothMarker.getPosition());
                    _map.addPolyline(polyline.getOptions());
                    if (distance == 0) {
                        // 设置轨迹的终点图标
                        smoothMarker.setVisible(false);
                        drawEnd();
                    }
                }
		});
		// 开始滑动
		smoothMarker.startSmoothMove();
	}

    /**
     * 判断是否是主线程
     */
    public boolean isMainThread() {
        // Compares the main looper's thread id with the current one; the shown code uses it only
        // in log messages.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public void setPhotos(ArrayList<MarkerPhoto> photos) {
        _photos = photos;
    }
    public List<MarkerPhoto> getPhotos() {
        return _photos;
    }

    @Override
    public Drawable getDrawAble(int clusterNum) {
        // The cluster size picks the TrendsFile, so a cluster of n items shows the photo stored
        // under key n, with n drawn as the badge text.
        TrendsFile trendsFile = mBackDrawAbles.get(clusterNum);
        View view = View.inflate(context, R.layout.foot_mark_item,null);
        TextView textView = (TextView) view.findViewById(R.id.mark_num);
        final ImageView img = (ImageView) view.findViewById(R.id.mark_image);

        textView.setText(clusterNum + "");
        ImageManager.getSingleTon(UMSLEnvelopeBuild.mContext).getUserPic(
                0, StringUtils.toSlash(trendsFile.getPhoto_Path()), new ImageManager.getBitmapCallback() {
                    @Override
                    public void bitmapGot(int type, String imageKey, Bitmap bitmap) {
                        img.setImageBitmap(bitmap);
                    }
                });
        // The count badge is hidden for a single photo and shown for any larger cluster.
        if (clusterNum ==1){
            textView.setVisibility(View.GONE);
        }else {
            textView.setVisibility(View.VISIBLE);
        }

        // The layout is turned into a bitmap because the cluster renderer takes a Drawable. The
        // photo arrives through the callback and fills img when it is delivered. The view is
        // measured and laid out first, since an unsized view has no drawing cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return new BitmapDrawable(bitmap);
    }

    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {

        // The camera zooms to fit every clicked item with no padding, whatever their number.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ClusterItem clusterItem : clusterItems) {
            builder.include(clusterItem.getPosition());
        }
        LatLngBounds latLngBounds = builder.build();
        _map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));

        // Only a single-item cluster opens the pager, and only when photos are loaded.
        if (clusterItems != null && clusterItems.size() == 1 && _photos!=null && _photos.size()>0) {
            Intent intent = new Intent(context, ImagePagerActivity.class);
            Bundle bundle = new Bundle();
            //实例化图片集合
            ArrayList<TrendsPhoto> trendsPhotos = new ArrayList<>();
            for (int i = 0; i < _photos.size(); i++) {
                // image_index is set to the position whose photo id matches the clicked item; if
                // several match, the last one wins.
                if (clusterItems.get(0).getPhotoPath().getPhoto_Id().equals(_photos.get(i).getPhoto_Id())){
                    intent.putExtra("image_index", i);
                }
                TrendsPhoto trendsPhoto = new TrendsPhoto();
                trendsPhoto.setPhoto_Path(_photos.get(i).getPhoto_Path());
                trendsPhoto.setPhoto_Id(_photos.get(i).getPhoto_Id());
                trendsPhotos.add(trendsPhoto);

                // The extras are attached and the activity started only on the last pass, after
                // the full TrendsPhoto list has been built.
                if (i == _photos.size() - 1) {
                    bundle.putSerializable("image_urls", trendsPhotos);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        }
    }

    public int dp2px(Context context , float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 100 dp at density 2.625 gives
        // 262.5 + 0.5, which becomes 263.
        return (int)(dpValue*scale+0.5f);
    }


}
