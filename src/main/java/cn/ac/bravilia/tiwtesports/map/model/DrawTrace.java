/*
 * Collects a run's trace points and draws them on an AMap map, building up distance and timing in
 * a RunningData as points arrive. Callers pass each new point to addLocation and then call draw,
 * which adds the start marker or one new segment. reDraw instead paints a whole stored list in one
 * pass, zoomTo fits the camera around every point added so far, and getTraceInfo packages the
 * totals with the points. A point's res value decides two things: whether a segment counts toward
 * distance (both ends must be 1) and whether it is drawn as a footprint texture (0) or a solid
 * green line.
 */
package cn.ac.bravilia.tiwtesports.map.model;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.ac.bravilia.tiwtesports.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrawTrace {
	private static final String TAG = "DrawTrace";
	protected AMap _map = null;
	protected List<TracePoint> _locations = new ArrayList<TracePoint>();
	/**
	 * Running total in metres; only updateRunningData adds to it, and only for segments whose two
	 * ends both have res 1.
	 */
	private double distance = 0.00;
	protected RunningData runningData = null;
	/**
	 * The point that was last in the list before the latest addLocation; it stays null until a
	 * second point arrives.
	 */
	protected TracePoint preLocation = null;

	private static final int LIMITED_POINT_COUNT =50;
	private TracePoint startPoint = null;
	private TracePoint endPoint = null;
	private  PolylineOptions polylineOptions = null;
	/**
	 * Gathers every point passed to addLocation so zoomTo can fit them; points supplied through
	 * set_locations are not included.
	 */
	private LatLngBounds.Builder builder ;
	public DrawTrace(AMap map) {
		this._map = map;
		polylineOptions=new PolylineOptions()
				.width(18).color(Color.parseColor("#33e450")).setDottedLine(false);
		builder = new LatLngBounds.Builder();
	}

	public List<TracePoint> getLocations() {
		return _locations;
	}

	/**
	 * Replaces the list without touching distance, bounds or preLocation, so reDraw can paint it
	 * afterwards.
	 */
	public void set_locations(List<TracePoint> _locations) {
		this._locations = _locations;
	}

	public void addLocation(TracePoint location) {
		// Capture the current last point before appending, so updateRunningData measures the new
		// segment from it.
		if (_locations.size() > 0) {
			this.preLocation = this._locations.get(this._locations.size() - 1);
		}
		this._locations.add(location);
		updateRunningData(location);
		if(this.builder!=null) {
			LatLng tmpLatLng = new LatLng(location.getLat(),location.getLon() );
			builder.include(tmpLatLng);
		}
	}

	public RunningData getRunningData() {
		// Created lazily; its start time is the moment of the first request, which inside this
		// class is the first measured segment.
		if (this.runningData == null) {
			this.runningData = new RunningData();
			this.runningData.setStartTime(new Date().getTime());
		}
		return this.runningData;
	}

	private void updateRunningData(TracePoint location) {
		// Only a segment joining two res-1 points counts. For example, a previous point with res 1
		// and a new point with res 0 adds nothing and leaves the end time unchanged.
		if (this.preLocation == null || this.preLocation.getRes() != 1 || location.getRes() != 1) {
			return;
		}
		double segmentDistance = AMapUtils.calculateLineDistance(new LatLng(this.preLocation.getLat(), this.preLocation.getLon()), new LatLng(location.getLat(), location.getLon()));
		this.distance = (this.distance + segmentDistance);
		Log.e(TAG, "distance" + segmentDistance);
		// Distance is the running total in metres. The speed set below works out to half the
		// segment length, so a 10 m segment gives 5.
		getRunningData().setDistance(this.distance);
		// speed over the segment between two consecutive points
		getRunningData().setSpeed((float)segmentDistance/2000 *1000);
		getRunningData().setEndTime(new Date().getTime());
	}

	public void drawStart() {
		if(this._locations.size()<5) {
			return ;
		}
		// the start marker sits at the mean of the first five points
		double lat = 0;
		double lon = 0;
		for (int i = 0; i < 5; i++) {
			TracePoint point = this._locations.get(i);
			lat += point.getLat();
			lon += point.getLon();
		}
		// Example: latitudes 30.0, 30.1, 30.2, 30.3 and 30.4 sum to 151.0, which gives 30.2.
		lat = lat / 5;
		lon = lon / 5;
		// Stored in the field so that draw can link it to the sixth point; this synthetic point
		// has res 1 and the current time.
		startPoint = new TracePoint(lat, lon, 1, new Date().getTime());
		LatLng tmpLatLng = new LatLng(startPoint.getLat(),startPoint.getLon() );
		MarkerOptions option = new MarkerOptions()
				.icon(BitmapDescriptorFactory
		.fromResource(R.mipmap.coord_start)).period(12345);
		option.position(tmpLatLng).zIndex(1);
		this._map.addMarker(option);
	}

	public void drawEnd() {
		if(this._locations.size()<5) {
			return ;
		}
		// The end marker sits on the last stored point itself, unlike the averaged start.
		endPoint = this._locations.get(this._locations.size()-1) ;
		LatLng tmpLatLng = new LatLng(endPoint.getLat(),endPoint.getLon() );
		MarkerOptions option = new MarkerOptions()
				.icon(BitmapDescriptorFactory
		.fromResource(R.mipmap.coord_end)).period(12345);
		option.position(tmpLatLng).zIndex(1);
		this._map.addMarker(option);
	}


	public void draw() {
		Log.v(TAG," draw()");
		try {
			// Called once per addLocation: at 5 points it only places the start marker, at 6 it
			// also links the averaged start to the sixth point, and after that it adds a single
			// segment from the second-last point to the last.
			if (this._locations.size() < 5) {
				return;
			}

			if (this._locations.size() == 5) {
				drawStart();
				return;
			}
			else if(this._locations.size()==6){
				// Reads the startPoint field, so drawStart must already have run when the fifth
				// point arrived.
				LatLng latLng1 = new LatLng(startPoint.getLat(), startPoint.getLon());
				LatLng latLng2 = new LatLng(this._locations.get(5).getLat(), this._locations.get(5).getLon());
				this._map.addPolyline(new PolylineOptions()
						.width(18).color(Color.parseColor("#33e450")).add(latLng1, latLng2).geodesic(true));
			}

			// 获取数组中倒数第二个
			TracePoint startPoint = this._locations.get(this._locations.size() - 2);

			// These locals shadow the startPoint and endPoint fields, which keep the values
			// drawStart and drawEnd gave them.
			TracePoint endPoint = this._locations.get(this._locations.size() - 1);
			// An end point with res 0 gets the footprint texture; any other res gets the solid
			// green line.
			if (endPoint.getRes() == 0) {
				LatLng latLng1 = new LatLng(startPoint.getLat(), startPoint.getLon());

				LatLng latLng2 = new LatLng(endPoint.getLat(), endPoint.getLon());
				this._map.addPolyline(new PolylineOptions().width(18).zIndex(1).setUseTexture(true)
						.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_foot02))
						.geodesic(true)
						.add(latLng1, latLng2));

			}
			else {
				LatLng latLng1 = new LatLng(startPoint.getLat(), startPoint.getLon());

				LatLng latLng2 = new LatLng(endPoint.getLat(), endPoint.getLon());
				this._map.addPolyline(new PolylineOptions().width(18).zIndex(1).color(Color.parseColor("#33e450")).geodesic(true)
						.add(latLng1, latLng2));
			}

		} catch (Exception ex) {
			// Any failure, such as an index or null error, is logged and that segment is not
			// drawn.
			Log.e(TAG, "draw" + ex.getMessage());
		}

	}

	public TraceInfo getTraceInfo() {

		TraceInfo traceInfo = new TraceInfo();
		try {
			Log.e(TAG, "save start *****************");
			if(this.runningData==null)Log.e(TAG, "runningData null");
			else 	{
				Log.e(TAG, "runningData not null");

			
			Log.e(TAG, "runningData distance:" + this.runningData.getDistance());
			Log.e(TAG, "runningData getStartTime:" + this.runningData.getStartTime());
			Log.e(TAG, "runningData getEndTime:" + this.runningData.getEndTime());
			Log.e(TAG, "runningData getSeconds:" + this.runningData.getSeconds());
			}
			Log.e(TAG, "runningData not null");
			// Totals are copied from runningData, and the point list itself is handed to
			// setPoints.
			traceInfo.setStartTime(this.runningData.getStartTime());
			traceInfo.setEndTime(this.runningData.getEndTime());
			traceInfo.setDistance(this.runningData.getDistance());
			traceInfo.setRunningTime(this.runningData.getSeconds());
			traceInfo.setPoints(this._locations);
			Log.e(TAG, "traceInfo : "+ traceInfo.getPoints());
		} catch (Exception e) {
			
	}
		return traceInfo;
	}
	
	/**
	 * Paints a whole stored trace in one pass, for example after set_locations: the start marker,
	 * one two-point line per consecutive pair, photo markers, and finally the end marker.
	 */
	public void reDraw(){
		drawStart();
		if (this._locations != null && this._locations.size() > 1) {
			for (int i = 1; i < this._locations.size(); i++) {
				TracePoint point = this._locations.get(i);
				List<LatLng> points = new ArrayList<LatLng>();
				points.add(new LatLng(this._locations.get(i - 1).getLat(), this._locations.get(i - 1).getLon()));
				points.add(new LatLng(this._locations.get(i).getLat(), this._locations.get(i).getLon()));

				// The style follows the res of the earlier point in each pair, whereas draw looks
				// at the later point.
				if(this._locations.get(i - 1).getRes() == 0){
					this._map.addPolyline(new PolylineOptions().width(18)
							.setUseTexture(true).setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.path_icon_foot02))
							.zIndex(1).addAll(points));
				}else{
					this._map.addPolyline(new PolylineOptions()
							.width(18).geodesic(true).color(Color.parseColor("#33e450")).zIndex(1).addAll(points));
				}

				// A point with a nonzero picture index gets a photo marker; index 0 is never
				// checked because the loop starts at 1.
				if (point.getPictureDex() != 0) {
					LatLng tmpLatLng = new LatLng(point.getLat(),point.getLon() );
					MarkerOptions option = new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.mipmap.sport_icon_photo02));
					option.position(tmpLatLng).zIndex(1);
					this._map.addMarker(option);
				}
				// True only on the final pass, so the end marker is added once.
				if(i >= this._locations.size()- 1){
					drawEnd();
				}
			}
		}
	}

	public void zoomTo(Context context) {
		if(this.builder!=null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);	
			LatLngBounds bounds = this.builder.build();
			// Padding is a tenth of the screen width in pixels; for example, a 1080-pixel-wide
			// screen gives 108.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,(int)(0.1*dm.widthPixels));
			this._map.moveCamera(cu);
		}
	}
	
	
}
