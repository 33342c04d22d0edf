/*
 * Handles key presses on the network error dialog. When the back key arrives and the dialog was
 * built as cancelable, it dismisses the dialog, cancels the owning payment flow and reports the
 * key as consumed. Any other key, or a dialog that is not cancelable, is left unhandled.
 */
package ch.datatrans.payment.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

  final NetworkErrorDialog owner;
  private final boolean cancelable;
  private final Dialog dialog;

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    boolean consumed = false;
    if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
      DialogHelper.dismissSafely(this.dialog);
      NetworkErrorDialog.getOwner(owner).cancel();
      consumed = true;
    }
    return consumed;
  }

  BackKeyListener(NetworkErrorDialog owner, boolean cancelable, Dialog dialog) {
    this.owner = owner;
    this.cancelable = cancelable;
    this.dialog = dialog;
  }

}
