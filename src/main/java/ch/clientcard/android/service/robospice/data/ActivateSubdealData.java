/*
 * Carries a session token and a sub-deal id as the JSON body for activating a sub-deal, both
 * fields marked @Expose for Gson.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

public class ActivateSubdealData {

	@Expose
	private String token;
	
	@Expose
	private String subDealId;

	/**
	 * The second argument, named activationId, is stored as subDealId and is serialized under that
	 * field name.
	 */
	public ActivateSubdealData(String token, String activationId) {
		super();
		this.token = token;
		this.subDealId = activationId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSubDealId(String subDealId) {
		this.subDealId = subDealId;
	}

	public String getToken() {
		return token;
	}

	public String getSubDealId() {
		return subDealId;
	}
	
	
	
}
