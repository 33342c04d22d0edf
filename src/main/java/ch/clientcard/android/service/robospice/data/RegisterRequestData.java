/*
 * Bundles registration input as a JSON body: username, password and its confirmation, company id,
 * installation id and locale. All six fields are marked @Expose for Gson, and each has a getter
 * and setter.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

public class RegisterRequestData {
	
	@Expose
	private String username;
	
	@Expose
	private String password;
	
	/**
	 * Sent next to password exactly as given; this class never compares the two.
	 */
	@Expose
	private String confirmPassword;
	
	@Expose
	private String companyId;
	
	@Expose
	private String installationId;
	
	@Expose
	private String locale;

	/**
	 * The argument order follows the field order, and both password arguments are Strings, so
	 * swapping them would still compile.
	 */
	public RegisterRequestData(String username, String password,
			String confirmPassword, String companyId, String installationId, String locale) {
		super();
		this.username = username;
		this.password = password;
		this.confirmPassword = confirmPassword;
		this.companyId = companyId;
		this.installationId = installationId;
		this.locale = locale;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getInstallationId() {
		return installationId;
	}

	public void setInstallationId(String installationId) {
		this.installationId = installationId;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	
	
}
