/*
 * Holds the name and path of a single launch image, both read by Gson as strings.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

public class LaunchInfo {
	@SerializedName("Img_Name")
	private String Img_Name;
	@SerializedName("Img_Path")
	private String Img_Path;
	
	public String getImg_Name() {
		return Img_Name;
	}
	public void setImg_Name(String img_Name) {
		Img_Name = img_Name;
	}
	public String getImg_Path() {
		return Img_Path;
	}
	public void setImg_Path(String img_Path) {
		Img_Path = img_Path;
	}

}
