package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Personal ranking row of GetUserOrder that Gson fills and xUtils stores in table PersonalRank. The
 * column names equal the JSON keys. Element 0 of the list is the current user.
 */
@Table(name = "PersonalRank")
public class PersonalRank {
	@Id
	private int id;

	@SerializedName("UserName")
	@Column(column = "UserName")
	private String userName;

	@SerializedName("DepartmentName")
	@Column(column = "DepartmentName")
	private String departmentName;

	/**
	 * Kilometres this month, as a string; callers parse it with Float.parseFloat.
	 */
	@SerializedName("MonthDistance")
	@Column(column = "MonthDistance")
	private String monthDistance;

	@SerializedName("Rank")
	@Column(column = "Rank")
	private int rank;

	@SerializedName("IconUrl")
	@Column(column = "IconUrl")
	private String iconUrl;

	/**
	 * "0" is male.
	 */
	@SerializedName("Sex")
	@Column(column = "Sex")
	private String sex;

	public String getUserName() {
		return userName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getMonthDistance() {
		return monthDistance;
	}

	public int getRank() {
		return rank;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getSex() {
		return sex;
	}
}
