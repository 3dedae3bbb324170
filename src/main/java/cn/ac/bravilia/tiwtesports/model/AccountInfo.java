/*
 * Holds an account string and a result-code string read from JSON by Gson, which fills each field
 * from the key named in its annotation and leaves it null when that key is absent.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {

	@SerializedName("Account")
	private String Account;

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	/**
	 * The JSON key is "resuleCode" exactly as written, so the field can be renamed freely but this
	 * annotation text must keep matching what the server sends.
	 */
	@SerializedName("resuleCode")
	private String resuleCode;

	public String getResuleCode() {
		return resuleCode;
	}

	public void setResuleCode(String resuleCode) {
		this.resuleCode = resuleCode;
	}
}
