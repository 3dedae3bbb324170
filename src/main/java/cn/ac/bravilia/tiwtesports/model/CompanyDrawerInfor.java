package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

/**
 * A company in the drawer of the new-friends page. The keys are those of the company list, as in
 * CompanyInfo.
 */
public class CompanyDrawerInfor {
	@SerializedName("Company_Id")
	private String companyId;
	@SerializedName("Short_Name")
	private String shortName;

	public String getCompanyId() {
		return companyId;
	}

	public String getShortName() {
		return shortName;
	}
}
