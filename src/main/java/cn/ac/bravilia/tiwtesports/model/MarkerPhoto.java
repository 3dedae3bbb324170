/*
 * Holds one photo pinned to a map position, as Gson reads it: the photo id, its path, and a
 * latitude and longitude. The coordinates stay strings exactly as sent, so they must be parsed,
 * for example with Double.parseDouble, before being placed on a map.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

public class MarkerPhoto {
	@SerializedName("Photo_Id")
	private String Photo_Id;
	/**
	 * Double.parseDouble throws on null or non-numeric text, so check for a missing key before
	 * parsing either coordinate.
	 */
	@SerializedName("Mark_Latitude")
	private String Mark_Latitude;
	@SerializedName("Mark_Longitude")
	private String Mark_Longitude;
	@SerializedName("Photo_Path")
	private String Photo_Path;
	public String getPhoto_Id() {
		return Photo_Id;
	}
	public void setPhoto_Id(String photo_Id) {
		Photo_Id = photo_Id;
	}
	public String getMark_Latitude() {
		return Mark_Latitude;
	}
	public void setMark_Latitude(String mark_Latitude) {
		Mark_Latitude = mark_Latitude;
	}
	public String getMark_Longitude() {
		return Mark_Longitude;
	}
	public void setMark_Longitude(String mark_Longitude) {
		Mark_Longitude = mark_Longitude;
	}
	public String getPhoto_Path() {
		return Photo_Path;
	}
	public void setPhoto_Path(String photo_Path) {
		Photo_Path = photo_Path;
	}
	
	
}
