package cn.ac.bravilia.tiwtesports.map.model;

/**
 * A TracePoint of a recorded run as the replay draws it: isOver is 1 on the points that
 * PointAddOver flags as too fast, else 0. It is not stored in the local database.
 */
public class TracePointOver extends TracePoint {
	private int isOver;

	public TracePointOver() {
	}

	public TracePointOver(double lat, double lon, int res, long time) {
		super(lat, lon, res, time);
	}

	public int getIsOver() {
		return isOver;
	}

	public void setIsOver(int isOver) {
		this.isOver = isOver;
	}
}
