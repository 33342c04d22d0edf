/*
 * Reacts to the Retry button of the network error dialog by asking the owning payment flow to
 * retry.
 */
package ch.datatrans.payment.android;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

  final NetworkErrorDialog owner;

  RetryClickListener(NetworkErrorDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    PaymentFlow.retry(NetworkErrorDialog.getOwner(owner));
  }

}
