/*
 * Holds the session token and activation id for activating a deal, both marked @Expose so Gson can
 * write them into the JSON request body; setters let callers change either value after
 * construction.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

public class ActivateDealData {

	@Expose
	private String token;
	
	@Expose
	private String activationId;

	public ActivateDealData(String token, String activationId) {
		super();
		this.token = token;
		this.activationId = activationId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setActivationId(String activationId) {
		this.activationId = activationId;
	}

	public String getToken() {
		return token;
	}

	public String getActivationId() {
		return activationId;
	}
	
	
	
}
