package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

/**
 * Password change body: the current password, the new one and its confirmation, under the token.
 */
public class ChangePasswordRequestData {

	@Expose
	private String token;
	@Expose
	private String password;
	@Expose
	private String newPassword;
	@Expose
	private String confirmPassword;

	/**
	 * All four values are sent as given. Nothing here compares newPassword with confirmPassword.
	 */
	public ChangePasswordRequestData(String token, String password, String newPassword, String confirmPassword) {
		this.token = token;
		this.password = password;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
	}
}
