/*
 * Holds one department record read by Gson: id, parent company id, code, full and short name, and
 * rank, enabled and deleted flags plus a memo. Company_Id uses the same JSON key as CompanyInfo's
 * Company_Id, so the two records can be matched on that text. Is_Deleted and Memo are declared
 * after their accessors, which Java allows.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

public class DepartmentInfo {
	@SerializedName("Department_Id")
	private String Department_Id;
	@SerializedName("Company_Id")
	private String Company_Id;
	@SerializedName("Department_Code")
	private String Department_Code;
	@SerializedName("Department_Name")
	private String Department_Name;
	@SerializedName("Short_Name")
	private String Short_Name;
	/**
	 * The three flag fields are raw strings; checks must compare exact text, and a missing key
	 * leaves null.
	 */
	@SerializedName("Is_Rank")
	private String Is_Rank;
	@SerializedName("Is_Enabled")
	private String Is_Enabled;
	public String getDepartment_Id() {
		return Department_Id;
	}
	public void setDepartment_Id(String department_Id) {
		Department_Id = department_Id;
	}
	public String getCompany_Id() {
		return Company_Id;
	}
	public void setCompany_Id(String company_Id) {
		Company_Id = company_Id;
	}
	public String getDepartment_Code() {
		return Department_Code;
	}
	public void setDepartment_Code(String department_Code) {
		Department_Code = department_Code;
	}
	public String getDepartment_Name() {
		return Department_Name;
	}
	public void setDepartment_Name(String department_Name) {
		Department_Name = department_Name;
	}
	public String getShort_Name() {
		return Short_Name;
	}
	public void setShort_Name(String short_Name) {
		Short_Name = short_Name;
	}
	public String getIs_Rank() {
		return Is_Rank;
	}
	public void setIs_Rank(String is_Rank) {
		Is_Rank = is_Rank;
	}
	public String getIs_Enabled() {
		return Is_Enabled;
	}
	public void setIs_Enabled(String is_Enabled) {
		Is_Enabled = is_Enabled;
	}
	public String getIs_Deleted() {
		return Is_Deleted;
	}
	public void setIs_Deleted(String is_Deleted) {
		Is_Deleted = is_Deleted;
	}
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}
	/**
	 * Filled from "Is_Deleted" like the other fields, even though it is declared after every
	 * accessor.
	 */
	@SerializedName("Is_Deleted")
	private String Is_Deleted;
	@SerializedName("Memo")
	private String Memo;
	
	
	
}
