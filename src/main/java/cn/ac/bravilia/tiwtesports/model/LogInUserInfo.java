/*
 * Holds the logged-in user's id, token, company and department. Every field has a setter except
 * the token, so the user, company and department fields can be rewritten in place while the token
 * keeps the value Gson read. Any changes go back to storage only when the whole object is
 * serialised again.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user returned by the login API (Data of AppLogin). Gson writes the same object back into the
 * prefs key "loginUserInfor", so the JSON keys below are both the wire format and the stored format.
 */
public class LogInUserInfo {
	@SerializedName("UserId")
	private String userId;
	@SerializedName("Username")
	private String username;
	/**
	 * The token has a getter but no setter, so only Gson's reflective filling ever sets it.
	 */
	@SerializedName("Token")
	private String token;
	@SerializedName("CompanyId")
	private String companyId;
	@SerializedName("CompanyName")
	private String companyName;
	@SerializedName("CompanyShortName")
	private String companyShortName;
	@SerializedName("DepartmentId")
	private String departmentId;
	@SerializedName("DepartmentName")
	private String departmentName;
	@SerializedName("DepartmentShortName")
	private String departmentShortName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * The company short name has no getter, so its value is read back only through Gson
	 * serialisation of the whole object.
	 */
	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	/**
	 * Like the company short name, this value has only a setter and leaves the object only through
	 * Gson serialisation.
	 */
	public void setDepartmentShortName(String departmentShortName) {
		this.departmentShortName = departmentShortName;
	}
}
