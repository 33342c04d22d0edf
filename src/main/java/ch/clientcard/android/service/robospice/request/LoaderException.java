/*
 * Checked exception that holds only a message; the shown requests create it just to give Log.e a
 * stack trace.
 */
package ch.clientcard.android.service.robospice.request;

public class LoaderException extends Exception {

	public LoaderException(String message) {
        super(message);
    }

}
