package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of VerifyUser. ResuleCode (spelled as the key is) 0 means the user was verified.
 */
public class SpinnerUserInfo {
	@SerializedName("ResuleCode")
	private int resuleCode;
	@SerializedName("UserId")
	private String userId;

	public int getResuleCode() {
		return resuleCode;
	}

	public String getUserId() {
		return userId;
	}
}
