/*
 * Bundles login credentials and device context as the JSON body of a login call: username,
 * password, company id, installation id, an admin-check flag and a locale. Each field is marked
 * @Expose so Gson includes it. Every field has a getter and setter, so a caller can adjust any
 * value before the request is sent.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

public class LoginRequestData {

	@Expose
	private String username;
	
	@Expose
	private String password;
	
	@Expose
	private String companyId;
	
	@Expose
	private String installationId;
	
	/**
	 * A primitive boolean, so it is always written as true or false and can never be null.
	 */
	@Expose
	private boolean checkAdmin;
	
	@Expose
	private String locale;

	public LoginRequestData(String username, String password, String companyId
			, String installationId, boolean checkAdmin, String locale) {
		super();
		this.username = username;
		this.password = password;
		this.companyId = companyId;
		this.installationId = installationId;
		this.checkAdmin = checkAdmin;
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

	public void setCheckAdmin(boolean checkAdmin) {
		this.checkAdmin = checkAdmin;
	}

	public boolean isCheckAdmin() {
		return checkAdmin;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	
	
}
