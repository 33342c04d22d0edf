/*
 * Wraps a single email address as the @Expose JSON body of a password-restore call, with no
 * setter.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

public class RestorePasswordData {

	@Expose
	private String email;

	public RestorePasswordData(String email) {
		super();
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
	
	
	
}
