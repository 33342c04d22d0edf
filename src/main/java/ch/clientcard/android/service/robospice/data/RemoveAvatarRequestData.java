/*
 * Request body that asks the server to delete the avatar, pairing the token with a fixed action.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

public class RemoveAvatarRequestData {

	@Expose
	private String token;
	@Expose
	private String action;

	public RemoveAvatarRequestData(String token) {
		super();
		this.token = token;
		// Always "delete"; no setter changes it.
		this.action = "delete";
	}
	
	
}
