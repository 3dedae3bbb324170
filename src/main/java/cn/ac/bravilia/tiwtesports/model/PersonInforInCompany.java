/*
 * Read-only row for one company member: Gson sets every field by reflection from the annotated
 * keys, and the class offers only getters.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

/**
 * One member of a company from GetUserListByCompanyId. FriendState is "-1" not a friend, "0" request
 * pending and "1" friends.
 */
public class PersonInforInCompany {
	@SerializedName("UserId")
	private String userId;
	@SerializedName("Username")
	private String username;
	@SerializedName("DepartmentName")
	private String departmentName;
	/**
	 * Kept as the raw string, so a state is matched as text and not parsed as a number.
	 */
	@SerializedName("FriendState")
	private String friendState;
	@SerializedName("ImageUrl")
	private String imageUrl;
	@SerializedName("Sex")
	private String sex;

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getFriendState() {
		return friendState;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSex() {
		return sex;
	}
}
