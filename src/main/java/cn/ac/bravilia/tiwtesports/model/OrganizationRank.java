/*
 * Describes a department's ranking row that Gson fills from JSON and xUtils stores in the
 * OrganizationRank table. Each mapped field pairs a Gson key with a column of the same name, so
 * data read from the server can be saved directly. An int id marked @Id serves as the table's
 * primary key and has no accessors here.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "OrganizationRank")
public class OrganizationRank implements Serializable {
	@Id
	private int id;

	@SerializedName("Department_Id")
	@Column(column = "Department_Id")
	private String Department_Id;

	/**
	 * The field is named departmentName while the key and column are "Department_Name"; the
	 * annotations, not the field name, decide both.
	 */
	@SerializedName("Department_Name")
	@Column(column = "Department_Name")
	private String departmentName;

	@SerializedName("Company_Id")
	@Column(column = "Company_Id")
	private String Company_Id;

	public String getMonth_Distance() {
		return Month_Distance;
	}

	public void setMonth_Distance(String month_Distance) {
		Month_Distance = month_Distance;
	}

	public String getDepartment_Id() {
		return Department_Id;
	}

	public void setDepartment_Id(String department_Id) {
		Department_Id = department_Id;
	}

	@SerializedName("Home_Img_Path")
	@Column(column = "Home_Img_Path")
	private String Home_Img_Path;

	@SerializedName("Logo_Img_Url")
	@Column(column = "Logo_Img_Url")
	private String Logo_Img_Url;

	public String getLogo_Img_Url() {
		return Logo_Img_Url;
	}

	public void setLogo_Img_Url(String logo_Img_Url) {
		Logo_Img_Url = logo_Img_Url;
	}

	public String getHome_Img_Path() {
		return Home_Img_Path;
	}

	public void setHome_Img_Path(String home_Img_Path) {
		Home_Img_Path = home_Img_Path;
	}

	public String getCompany_Id() {
		return Company_Id;
	}

	public void setCompany_Id(String company_Id) {
		Company_Id = company_Id;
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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Rank, distance and score are Strings in both JSON and the table, so sorting them as text
	 * puts "10" before "9".
	 */
	@Column(column = "Rank")
	@SerializedName("Rank")
	private String rank;

	@Column(column = "Month_Distance")
	@SerializedName("Month_Distance")
	private String Month_Distance;

	/**
	 * The field is named score but is filled from the key "Month_Score" and stored in the
	 * "Month_Score" column.
	 */
	@SerializedName("Month_Score")
	@Column(column = "Month_Score")
	private String score;

	public String getShort_Name() {
		return Short_Name;
	}

	public void setShort_Name(String short_Name) {
		Short_Name = short_Name;
	}

	@SerializedName("Short_Name")
	@Column(column = "Short_Name")
	private String Short_Name;

}
