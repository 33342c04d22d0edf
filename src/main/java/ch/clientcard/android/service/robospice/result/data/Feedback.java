package ch.clientcard.android.service.robospice.result.data;

import com.google.gson.annotations.Expose;

/**
 * Feedback body: the free text under the user's token.
 */
public class Feedback {

	@Expose
	private String token;
	@Expose
	private String text;

	/**
	 * The text is sent as given; empty text is not rejected here.
	 */
	public Feedback(String token, String text) {
		this.token = token;
		this.text = text;
	}
}
