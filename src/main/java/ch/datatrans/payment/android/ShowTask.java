/*
 * Posted by the progress controller to show its dialog. Under the controller's lock, it shows the
 * dialog only while a show is still requested and the dialog is not already visible, then records
 * it as showing.
 */
package ch.datatrans.payment.android;

class ShowTask implements Runnable {

  final ProgressController owner;

  @Override
  public void run() {
    synchronized (owner) {
      if (ProgressController.isShowRequested(owner) && !ProgressController.isShowing(owner)) {
        ProgressController.getProgressDialog(owner).show();
        ProgressController.setShowing(owner, true);
      }
    }
  }

  ShowTask(ProgressController owner) {
    this.owner = owner;
  }

}
