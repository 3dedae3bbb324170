/*
 * Holds one company record read by Gson, with an id, full and short name, summary and three flag
 * fields. The annotations pin each JSON key, so renaming a field or its accessors leaves the key
 * it reads unchanged. Flags arrive as strings, and nothing here turns them into booleans.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

public class CompanyInfo {
	@SerializedName("Company_Id")
	private String Company_Id;
	@SerializedName("Company_Name")
	private String Company_Name;
	@SerializedName("Short_Name")
	private String Short_Name;
	@SerializedName("Summary")
	private String Summary;
	/**
	 * Is_Rank, Is_Enabled and Is_Deleted are raw text; callers must compare them against the exact
	 * strings the server uses, and each stays null when its key is missing.
	 */
	@SerializedName("Is_Rank")
	private String Is_Rank;
	@SerializedName("Is_Enabled")
	private String Is_Enabled;
	@SerializedName("Is_Deleted")
	private String Is_Deleted;
	
	
	public String getCompany_Id() {
		return Company_Id;
	}
	public void setCompany_Id(String company_Id) {
		Company_Id = company_Id;
	}
	public String getCompany_Name() {
		return Company_Name;
	}
	public void setCompany_Name(String company_Name) {
		Company_Name = company_Name;
	}
	public String getShort_Name() {
		return Short_Name;
	}
	public void setShort_Name(String short_Name) {
		Short_Name = short_Name;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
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
	
	
}
