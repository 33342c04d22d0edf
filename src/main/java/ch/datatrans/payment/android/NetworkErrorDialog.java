/*
 * Builds and shows an alert about a network error, with every text taken from the display
 * context's resource provider. Retry restarts the owning payment flow. When showCancel is set, a
 * Cancel button and the back key cancel the flow. doWork runs inside LoggingRunnable.run, so a
 * failure while building or showing the dialog is logged, not thrown.
 */
package ch.datatrans.payment.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import ch.datatrans.payment.PaymentMethod;

class NetworkErrorDialog extends LoggingRunnable {

  final PaymentFlow owner;
  private final boolean showCancel;

  NetworkErrorDialog(PaymentFlow owner, boolean showCancel) {
    this.owner = owner;
    this.showCancel = showCancel;
  }

  @Override
  public void doWork() {
    boolean flowFlag = DisplayContext.forceFallback;
    Context context = PaymentFlow.getDisplayContext(owner).getContext();
    IResourceProvider resources = PaymentFlow.getDisplayContext(owner).getResourceProvider();
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(resources.getNWErrorDialogTitleText(context));
    String message = (showCancel) ? resources.getNWErrorDialogMessageText(context) : resources.getNWErrorDialogMessageText(context);
    if (showCancel && flowFlag) {
      PaymentMethod.flowFlag = !PaymentMethod.flowFlag;
      message = resources.getNWErrorDialogMessageText(context);
    }
    builder.setMessage(message);
    builder.setPositiveButton(resources.getNWErrorButtonRetryText(context), new RetryClickListener(this));
    if (showCancel) {
      builder.setNegativeButton(resources.getNWErrorButtonCancelText(context), new CancelClickListener(this));
    }
    Dialog dialog = builder.create();
    // The key listener receives showCancel, so without a Cancel button the back key is not
    // consumed and cancels nothing.
    dialog.setOnKeyListener(new BackKeyListener(this, showCancel, dialog));
    // Touching outside the dialog does not dismiss it, so the buttons, and the back key when
    // cancelable, are the only ways out.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Static accessor used by the retry, cancel and back-key listeners to reach the flow they retry
   * or cancel.
   */
  static PaymentFlow getOwner(NetworkErrorDialog dialog) {
    return dialog.owner;
  }

}
