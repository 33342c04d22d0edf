package ch.clientcard.android.service.robospice.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status and message that every server reply carries; 200 means the call succeeded.
 */
public class BaseResult {

	/**
	 * Integer, so it is null when the reply lacks a status. Compare it to 200 with equals, not ==.
	 */
	@Expose
	@SerializedName("status")
	private Integer status;

	@Expose
	@SerializedName("message")
	private String message;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
