/*
 * Reacts to the Cancel button of the network error dialog by cancelling the payment flow that owns
 * the dialog.
 */
package ch.datatrans.payment.android;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

  final NetworkErrorDialog owner;

  CancelClickListener(NetworkErrorDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    NetworkErrorDialog.getOwner(owner).cancel();
  }

}
