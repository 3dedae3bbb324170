/*
 * Holds one person's profile as Gson reads it from JSON or writes it back, with every value kept
 * as a String. Each private field carries a @SerializedName key, and Gson fills or emits that
 * field directly by the key, never through the getters or setters. A key missing from the JSON
 * leaves its field null, and the plain accessors pass that null on unchanged.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

/**
 * 个人的信息
 *
 */
public class PersonInfo {
	@SerializedName("name")
	private String Name;

/**
 * 用户名
 */
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	@SerializedName("id")
	private String Id;

/**
 * id
 */
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	@SerializedName("state")
	private String State;

/**
 * 状态
 */
	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	/**
	 * Serialized and deserialized under the key "password" exactly like the other fields, so
	 * turning this object into JSON includes whatever value is set here.
	 */
	@SerializedName("password")
	private String Password;

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	@SerializedName("icon")
	private String Icon;

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	@SerializedName("homeImageVersion")
	private String HomeImageVersion;

	public String getHomeImageVersion() {
		return HomeImageVersion;
	}

	public void setHomeImageVersion(String homeImageVersion) {
		HomeImageVersion = homeImageVersion;
	}

	/**
	 * SysDate and HomeImage are declared here while their accessors sit at the end of the class;
	 * Gson ignores where they are placed and maps only by field and key.
	 */
	@SerializedName("sysDate")
	private String SysDate;

	@SerializedName("homeImage")
	private String HomeImage;

@SerializedName("companyId")
private String CompanyId;
/**
 * 公司信息
 */
public String getCompanyId() {
	return CompanyId;
}

public void setCompanyId(String companyId) {
	CompanyId = companyId;
}

@SerializedName("departmentId")
private String DepartmentId;
/**
 * 部门信息
 */
public String getDepartmentId() {
	return DepartmentId;
}

public void setDepartmentId(String departmentId) {
	DepartmentId = departmentId;
}

@SerializedName("orderNum")
private String OrderNum;

public String getOrderNum() {
	return OrderNum;
}

public void setOrderNum(String orderNum) {
	OrderNum = orderNum;
}

@SerializedName("remark")
private String Remark;

public String getRemark() {
	return Remark;
}

public void setRemark(String remark) {
	Remark = remark;
}

@SerializedName("iconVersion")
private String IconVersion;

public String getIconVersion() {
	return IconVersion;
}

public void setIconVersion(String iconVersion) {
	IconVersion = iconVersion;
}

@SerializedName("createDate")
private String CreateDate;

public String getCreateDate() {
	return CreateDate;
}

public void setCreateDate(String createDate) {
	CreateDate = createDate;
}

@SerializedName("creator")
private String Creator;

public String getCreator() {
	return Creator;
}

public void setCreator(String creator) {
	Creator = creator;
}

/**
 * 首页背景
 */
public String getHomeImage() {
	return HomeImage;
}

public void setHomeImage(String homeImage) {
	HomeImage = homeImage;
}

/**
 * 服务器的时间
 */
public String getSysDate() {
	return SysDate;
}

public void setSysDate(String sysDate) {
	SysDate = sysDate;
}
}
