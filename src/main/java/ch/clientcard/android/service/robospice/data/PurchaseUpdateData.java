/*
 * Request body for changing a purchase's state, carrying the session token, purchase id and a
 * state string as @Expose fields, with getters only.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

public class PurchaseUpdateData {

	@Expose
	String token;
    @Expose
	String purchaseId;
    @Expose
	String state;
	
	public PurchaseUpdateData(String token, String purchaseId, String state) {
		super();
		this.token = token;
		this.purchaseId = purchaseId;
		this.state = state;
	}

	public String getToken() {
		return token;
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public String getState() {
		return state;
	}
	
	
	
	
}
