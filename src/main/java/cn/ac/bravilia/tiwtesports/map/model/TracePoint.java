package cn.ac.bravilia.tiwtesports.map.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One point of a run. It is stored in table TracePoint of the local database while the run lasts,
 * uploaded as JSON (toString) in the run's data, and read back from that JSON with Gson, so the
 * JSON keys equal the field names. The column names equal the field names as well.
 */
@Table(name = "TracePoint")
public class TracePoint implements Serializable {
	@Id
	private int id;

	@Column(column = "lat")
	private double lat;

	@Column(column = "lon")
	private double lon;

	/** 1 for a good GPS fix, 0 for the first fix after a gap or a stretch filled from the sensor. */
	@Column(column = "res")
	private int res;

	/** Epoch milliseconds. */
	@Column(column = "time")
	private long time;

	@Column(column = "speed")
	private double speed;

	/** 0 for Baidu coordinates, 1 for AMap coordinates. */
	@Column(column = "mapType")
	private int mapType;

	/** 0 when no photo was taken here, otherwise the 1-based number of the photo. */
	@Column(column = "pictureDex")
	private int pictureDex;

	@Column(column = "recordId")
	private String recordId;

	@Column(column = "userId")
	private String userId;

	public TracePoint() {
	}

	public TracePoint(double lat, double lon, int res, long time) {
		this.lat = lat;
		this.lon = lon;
		this.res = res;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getPictureDex() {
		return pictureDex;
	}

	public void setPictureDex(int pictureDex) {
		this.pictureDex = pictureDex;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The whole point as a JSON object, one key per field. org.json leaves out keys whose value is
	 * null, so an unset recordId or userId is absent.
	 */
	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("lat", lat);
			obj.put("lon", lon);
			obj.put("res", res);
			obj.put("time", time);
			obj.put("speed", speed);
			obj.put("mapType", mapType);
			obj.put("pictureDex", pictureDex);
			obj.put("recordId", recordId);
			obj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * The point as a user's last known position: a JSON object with lat, lon and mapType only.
	 */
	public String lastToString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("lat", lat);
			obj.put("lon", lon);
			obj.put("mapType", mapType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
