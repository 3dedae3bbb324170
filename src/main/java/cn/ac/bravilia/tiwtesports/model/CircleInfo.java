/*
 * Holds one circle entry read by Gson, where lowercase JSON keys such as "id" and "name" map onto
 * capitalised fields through the annotations. Every value, including the member count, order
 * number and delete flag, stays a string as sent.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

public class CircleInfo {
	@SerializedName("id")
	private String Id;
	@SerializedName("creator")
	private String Creator;
	@SerializedName("name")
	private String Name;
	/**
	 * A String whatever the server puts there, so any count must be parsed, and a missing key
	 * gives null rather than zero.
	 */
	@SerializedName("members")
	private String Members;
	@SerializedName("remark")
	private String Remark;
	@SerializedName("sysDate")
	private String SysDate;
	/**
	 * As text, "10" sorts before "9", so parse it to a number before using it to order circles.
	 */
	@SerializedName("orderNum")
	private String OrderNum;
	/**
	 * The JSON key is "delete"; the field is capitalised, and the annotation supplies the key.
	 */
	@SerializedName("delete")
	private String Delete;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getCreator() {
		return Creator;
	}
	public void setCreator(String creator) {
		Creator = creator;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getMembers() {
		return Members;
	}
	public void setMembers(String members) {
		Members = members;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getSysDate() {
		return SysDate;
	}
	public void setSysDate(String sysDate) {
		SysDate = sysDate;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	public String getDelete() {
		return Delete;
	}
	public void setDelete(String delete) {
		Delete = delete;
	}
	

}
