/*
 * Maps validation error codes to string resource IDs, so callers show the message by resolving
 * getResId() against the app's strings.
 */
package ch.clientcard.android.utils;

import ch.clientcard.android.R;

public enum InternetErrorsEnum {

	PASSWORD_LENGTH_INVALID(R.string.PASSWORD_LENGTH_INVALID),
	EMAIL_EMPTY(R.string.EMAIL_EMPTY),
	PASSWORD_EMPTY(R.string.PASSWORD_EMPTY);
	
	private final int mResId;

	private InternetErrorsEnum(int resId){
		mResId = resId;
	}
	
	public int getResId() {
		return mResId;
	}
	
}
