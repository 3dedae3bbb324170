/*
 * Gson model for an app-update check result, each field bound to its lower-camel JSON key by
 * @SerializedName, so renaming a field keeps the wire format but editing an annotation changes it.
 * All values stay strings, including the must-update flags and version fields, and nothing here
 * parses or compares them. Accessor names drop the Is prefix, e.g. getIosMust reads IsIosMust.
 */
package cn.ac.bravilia.tiwtesports.map.model;

import com.google.gson.annotations.SerializedName;

public class Update {
	@SerializedName("updateTime")
	private String UpdateTime;
	
	@SerializedName("iosMust")
	private String IsIosMust;
	
	@SerializedName("iosVersion")
	private String IosVersion;
	
	
	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getIosMust() {
		return IsIosMust;
	}

	public void setIosMust(String isIosMust) {
		IsIosMust = isIosMust;
	}
	
	public String getAndroidMust() {
		return IsAndroidMust;
	}

	public void setAndroidMust(String isAndroidMust) {
		IsAndroidMust = isAndroidMust;
	}

	/**
	 * Declared after its accessors; Gson maps by name, so field order has no effect.
	 */
	@SerializedName("androidMust")
	private String IsAndroidMust;
	
	public String getIosVersion() {
		return IosVersion;
	}

	public void setIosVersion(String iosVersion) {
		IosVersion = iosVersion;
	}

	public String getUpdateContent() {
		return UpdateContent;
	}

	public void setUpdateContent(String updateContent) {
		UpdateContent = updateContent;
	}

	public String getAndroidVersion() {
		return AndroidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		AndroidVersion = androidVersion;
	}

	public String getAndroidVersionName() {
		return AndroidVersionName;
	}

	public void setAndroidVersionName(String androidVersionName) {
		AndroidVersionName = androidVersionName;
	}

	public String getIosUrl() {
		return IosUrl;
	}

	public void setIosUrl(String iosUrl) {
		IosUrl = iosUrl;
	}

	public String getApkUrl() {
		return ApkUrl;
	}

	public void setApkUrl(String apkUrl) {
		ApkUrl = apkUrl;
	}


	@SerializedName("updateContent")
	private String UpdateContent;
	
	@SerializedName("androidVersion")
	private String AndroidVersion;
	
	@SerializedName("androidVersionName")
	private String AndroidVersionName;
	
	@SerializedName("iosUrl")
	private String IosUrl;

	@SerializedName("apkUrl")
	private String ApkUrl;
	
}
