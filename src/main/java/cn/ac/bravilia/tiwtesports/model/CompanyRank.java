/*
 * Holds a company's ranking entry read by Gson: id, full and short name, score, month distance,
 * rank, and a home image and icon, each with a name, a version and a URL. Fields are declared
 * after their accessors in several places, which Java allows. Every value, numeric or not, is kept
 * as a String.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

public class CompanyRank {

	@SerializedName("companyName")
	private String companyName;
	
	@SerializedName("companyId")
	private String companyId;
    @SerializedName("shortName")
    private String shortName;
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getHomeImage() {
		return homeImage;
	}

	public void setHomeImage(String homeImage) {
		this.homeImage = homeImage;
	}

	public String getHomeImageVersion() {
		return homeImageVersion;
	}

	public void setHomeImageVersion(String homeImageVersion) {
		this.homeImageVersion = homeImageVersion;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconVersion() {
		return iconVersion;
	}

	public void setIconVersion(String iconVersion) {
		this.iconVersion = iconVersion;
	}

	public String getMonthDistance() {
		return monthDistance;
	}

	public void setMonthDistance(String monthDistance) {
		this.monthDistance = monthDistance;
	}

	/**
	 * Rank, score and monthDistance are text, so comparing them as strings puts "10" before "9";
	 * parse them to numbers before sorting or doing arithmetic.
	 */
	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	/**
	 * homeImage, homeImageVersion and homeUrl come from three separate keys, and nothing here
	 * keeps them consistent with one another.
	 */
	@SerializedName("homeImage")
	private String homeImage;

	@SerializedName("score")
	private String score;


	@SerializedName("homeImageVersion")
	private String homeImageVersion;

    public String getShortName(){return  this.shortName;}

    public void setShortName(String shortName){this.shortName = shortName;}

	public String getScore(){return  this.score;}

	public void setScore(String score){this.score = score;}

	/**
	 * icon, iconVersion and iconUrl are filled independently, so one can be null while the others
	 * are set.
	 */
	@SerializedName("icon")
	private String icon;

	@SerializedName("iconUrl")
	private String iconUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getHomeUrl() {
		return homeUrl;
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	@SerializedName("homeUrl")
	private String homeUrl;
	
	@SerializedName("iconVersion")
	private String iconVersion;
	
	@SerializedName("monthDistance")
	private String monthDistance;

	@SerializedName("rank")
	private String rank;
	
}
