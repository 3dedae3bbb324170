package cn.ac.bravilia.tiwtesports.map.model;

/**
 * Figures of the run in progress, kept by DrawTrace: start and end times (epoch ms), the GPS
 * distance in metres and the speed over the last segment.
 */
public class RunningData {
	private long startTime;
	private long endTime;
	private double distance;
	private float speed;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/** Metres. */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * Time from start to end. Despite the name the value is in milliseconds: DrawTrace.getTraceInfo
	 * stores it in TraceInfo.runningTime, which is milliseconds everywhere else.
	 */
	public long getSeconds() {
		return endTime - startTime;
	}
}
