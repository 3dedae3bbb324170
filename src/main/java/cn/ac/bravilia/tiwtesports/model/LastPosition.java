package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

/**
 * Last known position of a user. LastLocation holds a TracePoint as JSON; Relationship is "0" or "1".
 */
public class LastPosition {
	@SerializedName("LastLocation")
	private String lastLocation;
	@SerializedName("Relationship")
	private String relationship;

	public String getLastLocation() {
		return lastLocation;
	}

	public void setLastLocation(String lastLocation) {
		this.lastLocation = lastLocation;
	}

	public String getRelationship() {
		return relationship;
	}
}
