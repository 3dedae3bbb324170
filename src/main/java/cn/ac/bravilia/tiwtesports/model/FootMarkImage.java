/*
 * Groups photos under a creation date for one footprint entry, as Gson reads them from JSON. Gson
 * takes the element type from the generic field declaration, so each list entry is built as a
 * TrendsPhoto.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FootMarkImage {
	@SerializedName("Create_Date")
	private String Create_Date;

	public String getCreate_Date() {
		return Create_Date;
	}

	public void setCreate_Date(String create_Date) {
		Create_Date = create_Date;
	}

	public String getPhoto_Count() {
		return Photo_Count;
	}

	public void setPhoto_Count(String photo_Count) {
		Photo_Count = photo_Count;
	}

	public List<TrendsPhoto> getPhotoList() {
		return PhotoList;
	}

	public void setPhotoList(List<TrendsPhoto> photoList) {
		PhotoList = photoList;
	}

	/**
	 * A separate server value; nothing keeps it equal to PhotoList's size, and it stays a String.
	 */
	@SerializedName("Photo_Count")
	private String Photo_Count;

	@SerializedName("PhotoList")
	private List<TrendsPhoto> PhotoList;
}
