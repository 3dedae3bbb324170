package cn.ac.bravilia.tiwtesports.map.model;

/**
 * Gson target for one element of a point array: position and GPS quality only. See
 * TraceInfo.setPointsSring.
 */
public class PointDto {
	public double lat;
	public double lon;
	/** 1 for a good GPS fix, 0 for a point after a gap, as in TracePoint. */
	public int res;
}
