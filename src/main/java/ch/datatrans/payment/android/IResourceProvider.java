package ch.datatrans.payment.android;

import android.content.Context;

/**
 * The texts of the dialog shown when the payment server cannot be reached, given by the
 * application in its own language.
 */
public interface IResourceProvider {

	/**
	 * Each text is asked with a Context so it can come from the application's resources.
	 */
	String getNWErrorDialogTitleText(Context context);

	String getNWErrorDialogMessageText(Context context);

	String getNWErrorButtonRetryText(Context context);

	String getNWErrorButtonCancelText(Context context);
}
