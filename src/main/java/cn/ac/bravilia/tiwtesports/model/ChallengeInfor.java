/*
 * Describes one challenge between a starting user and an accepting user, as Gson reads it from
 * JSON. It holds names, sex, image name, version and URL for each side, plus state, result, read
 * flag, id and last-update time, all kept as strings. Java allows fields to be declared after the
 * accessors that use them, so each getter and setter works no matter where its field sits in the
 * class. The class is Serializable, so an instance can be written with Java serialization, and
 * every field is a String, which keeps that possible.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or retyping a field makes bytes written under the old shape fail to read back.
 */
public class ChallengeInfor implements Serializable {

	@SerializedName("startUser")
	private String startUser;
	@SerializedName("startName")
	private String startName;
	@SerializedName("acceptUser")
	private String acceptUser;
	@SerializedName("acceptName")
	private String acceptName;
	@SerializedName("startImage")
	private String startImage;

	/**
	 * Public as well as wrapped by accessors, so direct writes and setAcceptSex change the same
	 * value, and Gson fills it the same way in either case.
	 */
	@SerializedName("acceptSex")
	public String acceptSex;

	@SerializedName("startSex")
	public String startSex;

	public String getAcceptSex() {
		return acceptSex;
	}

	public void setAcceptSex(String acceptSex) {
		this.acceptSex = acceptSex;
	}

	public String getStartSex() {
		return startSex;
	}

	public void setStartSex(String startSex) {
		this.startSex = startSex;
	}

	/**
	 * Kept as the text sent under "isStart"; callers compare it as a string rather than as a
	 * boolean.
	 */
	@SerializedName("isStart")
	private String isStart;

	public String getIsStart() {
		return isStart;
	}

	public void setIsStart(String isStart) {
		this.isStart = isStart;
	}

	public String getStartUser() {
		return startUser;
	}

	public void setStartUser(String startUser) {
		this.startUser = startUser;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public String getStartImage() {
		return startImage;
	}

	public void setStartImage(String startImage) {
		this.startImage = startImage;
	}

	/**
	 * Reads startImageVersion, declared further down with the other image fields; the getter works
	 * regardless of declaration order.
	 */
	public String getStartImageVersion() {
		return startImageVersion;
	}

	public void setStartImageVersion(String startImageVersion) {
		this.startImageVersion = startImageVersion;
	}

	public String getStartImageUrl() {
		return startImageUrl;
	}

	public void setStartImageUrl(String startImageUrl) {
		this.startImageUrl = startImageUrl;
	}

	public String getAcceptUser() {
		return acceptUser;
	}

	public void setAcceptUser(String acceptUser) {
		this.acceptUser = acceptUser;
	}

	public String getAcceptName() {
		return acceptName;
	}

	public void setAcceptName(String acceptName) {
		this.acceptName = acceptName;
	}

	public String getAcceptImage() {
		return acceptImage;
	}

	public void setAcceptImage(String acceptImage) {
		this.acceptImage = acceptImage;
	}

	public String getAcceptImageVersion() {
		return acceptImageVersion;
	}

	public void setAcceptImageVersion(String acceptImageVersion) {
		this.acceptImageVersion = acceptImageVersion;
	}

	public String getAcceptImageUrl() {
		return acceptImageUrl;
	}

	public void setAcceptImageUrl(String acceptImageUrl) {
		this.acceptImageUrl = acceptImageUrl;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * pkState and pkResult are raw server text; nothing here restricts them to a fixed set of
	 * values.
	 */
	public String getPkState() {
		return pkState;
	}

	public void setPkState(String pkState) {
		this.pkState = pkState;
	}

	public String getPkResult() {
		return pkResult;
	}

	public void setPkResult(String pkResult) {
		this.pkResult = pkResult;
	}

	@SerializedName("acceptImageUrl")
	private String acceptImageUrl;

	@SerializedName("startImageVersion")
	private String startImageVersion;

	@SerializedName("startImageUrl")
	private String startImageUrl;

	@SerializedName("acceptImage")
	private String acceptImage;

	@SerializedName("acceptImageVersion")
	private String acceptImageVersion;

	/**
	 * Kept as the server's text, so ordering or date arithmetic needs parsing first, and a missing
	 * key leaves it null.
	 */
	@SerializedName("lastUpdateTime")
	private String lastUpdateTime;

	@SerializedName("pkState")
	private String pkState;

	@SerializedName("pkResult")
	private String pkResult;

	@SerializedName("isRead")
	private String isRead;

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Filled from the JSON key "id"; it is null when a response omits it.
	 */
	@SerializedName("id")
	private String id;

}
