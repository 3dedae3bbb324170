/*
 * Holds one comment notification read by Gson: the commenting user's id, name, sex and head image,
 * plus the comment's id, type, content and creation date, the id of the trend it belongs to, a
 * photo path and a deleted flag. Keys match field names exactly, and every value stays a string.
 * Several fields are declared after their accessors, which Java allows.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

public class NewMessage {

	@SerializedName("User_Id")
	private String User_Id;

	@SerializedName("Sex")
	private String Sex;

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getComment_Id() {
		return Comment_Id;
	}

	public void setComment_Id(String comment_Id) {
		Comment_Id = comment_Id;
	}

	/**
	 * Comment_Type is raw server text; any branching on it must compare exact strings, and a
	 * missing key gives null.
	 */
	public String getComment_Type() {
		return Comment_Type;
	}

	public void setComment_Type(String comment_Type) {
		Comment_Type = comment_Type;
	}

	@SerializedName("Comment_Id")
	private String Comment_Id;

	@SerializedName("Comment_Type")
	private String Comment_Type;

	public String getUser_Id() {
		return User_Id;
	}

	public void setUser_Id(String user_Id) {
		User_Id = user_Id;
	}

	public String getUser_Name() {
		return User_Name;
	}

	public void setUser_Name(String user_Name) {
		User_Name = user_Name;
	}

	public String getHead_Img() {
		return Head_Img;
	}

	public void setHead_Img(String head_Img) {
		Head_Img = head_Img;
	}

	public String getCreate_Date() {
		return Create_Date;
	}

	public void setCreate_Date(String create_Date) {
		Create_Date = create_Date;
	}

	public String getComment_Content() {
		return Comment_Content;
	}

	public void setComment_Content(String comment_Content) {
		Comment_Content = comment_Content;
	}

	public String getTrends_Id() {
		return Trends_Id;
	}

	public void setTrends_Id(String trends_Id) {
		Trends_Id = trends_Id;
	}

	public String getPhoto_Path() {
		return Photo_Path;
	}

	public void setPhoto_Path(String photo_Path) {
		Photo_Path = photo_Path;
	}

	public String getIs_Deleted() {
		return Is_Deleted;
	}

	public void setIs_Deleted(String is_Deleted) {
		Is_Deleted = is_Deleted;
	}

	@SerializedName("User_Name")
	private String User_Name;

	@SerializedName("Head_Img")
	private String Head_Img;

	@SerializedName("Create_Date")
	private String Create_Date;

	@SerializedName("Comment_Content")
	private String Comment_Content;

	/**
	 * Links the comment to its trend only by this id string; nothing here loads the trend itself.
	 */
	@SerializedName("Trends_Id")
	private String Trends_Id;

	@SerializedName("Photo_Path")
	private String Photo_Path;

	/**
	 * Kept as text, so a deleted check compares strings, and a missing key leaves null rather than
	 * false.
	 */
	@SerializedName("Is_Deleted")
	private String Is_Deleted;

}
