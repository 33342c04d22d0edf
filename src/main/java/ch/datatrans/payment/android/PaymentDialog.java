/*
 * Dialog bound to a DisplayContext that turns the back key into cancelling its PaymentFlow.
 */
package ch.datatrans.payment.android;

import android.app.Dialog;
import android.content.Context;

class PaymentDialog extends Dialog {
	final DisplayContext displayContext;

	private final PaymentFlow process;
	
	@Override
	public void onBackPressed() {
		// Super is not called, so back does not close the dialog itself; the flow's cancel decides
		// what happens next.
		process.cancel();
	}

	PaymentDialog(DisplayContext displayContext, Context context, int themeId, PaymentFlow process) {
		super(context, themeId);
		this.displayContext = displayContext;
		this.process = process;
	}
}
