package ch.clientcard.android.service.robospice.result.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of a login or registration: the token that later calls send.
 */
public class UserLoginData {

	@Expose
	@SerializedName("token")
	private String token;

	/**
	 * Null until Gson fills it from a reply that carries a token.
	 */
	public String getToken() {
		return token;
	}
}
