package cn.ac.bravilia.tiwtesports.map.model;

/**
 * A stretch of a trace given by segment indices, from startId to endId inclusive. A new Line has
 * startId -1, which the callers read as "not started" (they test startId < 0).
 */
public class Line {
	private int startId = -1;
	private int endId;

	public int getStartId() {
		return startId;
	}

	public void setStartId(int startId) {
		this.startId = startId;
	}

	public int getEndId() {
		return endId;
	}

	public void setEndId(int endId) {
		this.endId = endId;
	}
}
