/*
 * Generic envelope that Gson fills from a JSON object carrying a message, a result type and a
 * payload whose shape depends on the call. Because of type erasure, callers must give Gson the
 * full parameterised type, for example BaseResponse<AccountInfo>, or Gson cannot know what to
 * build for Data. Both status fields stay plain text, so callers compare strings.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {
	@SerializedName("Message")
	private String Message;
	@SerializedName("ResultType")
	private String ResultType;

	/**
	 * Built as whatever T the caller's type names; it stays null when the response has no "Data"
	 * key.
	 */
	@SerializedName("Data")
	private T Data;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getResultType() {
		return ResultType;
	}

	public void setResultType(String resultType) {
		ResultType = resultType;
	}

	public T getData() {
		return Data;
	}

	public void setData(T data) {
		Data = data;
	}
}
