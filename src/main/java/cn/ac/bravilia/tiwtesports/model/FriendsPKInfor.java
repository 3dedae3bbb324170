/*
 * Describes a friend's profile for comparison and ranking: user id, name, account, head image,
 * sex, today's distance, public flag, rank, and company and department ids, names and short names.
 * Each field carries both a Gson key and an xUtils column of the same name, so one instance can be
 * filled from JSON and then stored as a row in the FriendsPKInfor table without any mapping. The
 * class is Serializable, and all of its fields are Strings.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The xUtils table name is fixed here, so renaming the class does not move the stored rows.
 */
@Table(name = "FriendsPKInfor")
public class FriendsPKInfor implements Serializable {

	/**
	 * Public as well as exposed through accessors; the key and column are "Toady_Distance"
	 * exactly, so both must stay as written to keep reading old data.
	 */
	@SerializedName("Toady_Distance")
	@Column(column = "Toady_Distance")
	public String Toady_Distance;

	@SerializedName("Head_Img")
	@Column(column = "Head_Img")
	private String Head_Img;

	/**
	 * The field is named sex, but the key and column are "Sex"; the annotations decide both.
	 */
	@SerializedName("Sex")
	@Column(column = "Sex")
	public String sex;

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

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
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

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	@SerializedName("User_Id")
	@Column(column = "User_Id")
	@Id
	private String userId;

	@SerializedName("User_Name")
	@Column(column = "User_Name")
	private String username;

	@SerializedName("Is_Public")
	@Column(column = "Is_Public")
	private String isPublic;

	@SerializedName("Company_Id")
	@Column(column = "Company_Id")
	private String companyId;

	@SerializedName("Company_Name")
	@Column(column = "Company_Name")
	private String companyName;

	@SerializedName("Department_Id")
	@Column(column = "Department_Id")
	private String departmentId;

	@SerializedName("Department_Name")
	@Column(column = "Department_Name")
	private String departmentName;

	/**
	 * The rank is stored as text in both JSON and the table, so ordering rows by this column as a
	 * string puts "10" before "9".
	 */
	@SerializedName("Rank")
	@Column(column = "Rank")
	private String rank;

	public String getHead_Img() {
		return Head_Img;
	}

	public void setHead_Img(String head_Img) {
		Head_Img = head_Img;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDepartment_Short_Name() {
		return Department_Short_Name;
	}

	public void setDepartment_Short_Name(String department_Short_Name) {
		Department_Short_Name = department_Short_Name;
	}

	public String getCompany_Short_Name() {
		return Company_Short_Name;
	}

	public void setCompany_Short_Name(String company_Short_Name) {
		Company_Short_Name = company_Short_Name;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getToady_Distance() {
		return Toady_Distance;
	}

	public void setToady_Distance(String toady_Distance) {
		Toady_Distance = toady_Distance;
	}

	@SerializedName("Department_Short_Name")
	@Column(column = "Department_Short_Name")
	private String Department_Short_Name;

	@SerializedName("Company_Short_Name")
	@Column(column = "Company_Short_Name")
	private String Company_Short_Name;

	/**
	 * Declared last but mapped the same way; renaming the Java field changes neither the JSON key
	 * nor the column.
	 */
	@SerializedName("Account")
	@Column(column = "Account")
	private String Account;

}
