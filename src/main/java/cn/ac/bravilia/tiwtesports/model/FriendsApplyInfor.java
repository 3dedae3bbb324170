/*
 * Gson fills each field from the JSON key in its annotation. The state is the only field with a
 * setter, so a request's state can change after parsing while the applicant's details stay as
 * received.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

/**
 * One friend request of GetApplyFriendList. UserId is the applicant. ApplyState is "0" pending,
 * "1" accepted and "-1" ignored.
 */
public class FriendsApplyInfor {
	@SerializedName("ApplyId")
	private String applyId;
	@SerializedName("ApplyState")
	private String applyState;
	@SerializedName("UserId")
	private String userId;
	@SerializedName("Username")
	private String username;
	/**
	 * The field name keeps the key's capitals and underscore, and getCompany_Short_Name keeps the
	 * same spelling.
	 */
	@SerializedName("Company_Short_Name")
	private String Company_Short_Name;
	@SerializedName("DepartmentName")
	private String departmentName;
	@SerializedName("ImageUrl")
	private String imageUrl;
	@SerializedName("Sex")
	private String sex;

	public String getApplyId() {
		return applyId;
	}

	public String getApplyState() {
		return applyState;
	}

	/**
	 * Any string is stored without checking, so callers must pass one of the state codes
	 * themselves.
	 */
	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getCompany_Short_Name() {
		return Company_Short_Name;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSex() {
		return sex;
	}
}
