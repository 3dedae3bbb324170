package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One notice of GetNoticeListNew. It travels to the detail pages as the Serializable extra "notice".
 * Type is "0" for a system notice and "1" for an internal one; Notice_Class "0" opens the old detail
 * page; Read_Count 0 means unread.
 */
public class NoticeInfo implements Serializable {
	@SerializedName("NoticeId")
	private String noticeId;
	@SerializedName("Title")
	private String title;
	@SerializedName("Date")
	private String date;
	@SerializedName("Content")
	private String content;
	@SerializedName("ContentUrl")
	private String contentUrl;
	@SerializedName("Type")
	private String type;
	@SerializedName("Notice_Class")
	private String Notice_Class;
	@SerializedName("Memo")
	private String memo;
	@SerializedName("Read_Count")
	private int Read_Count;

	public String getNoticeId() {
		return noticeId;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getType() {
		return type;
	}

	public String getNotice_Class() {
		return Notice_Class;
	}

	public String getMemo() {
		return memo;
	}

	public int getRead_Count() {
		return Read_Count;
	}
}
