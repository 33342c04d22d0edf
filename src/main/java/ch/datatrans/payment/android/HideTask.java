/*
 * Posted by the progress controller to close its dialog. Under the controller's lock, it hides the
 * dialog only if it is showing and no new show request has arrived since.
 */
package ch.datatrans.payment.android;

class HideTask implements Runnable {

  final ProgressController owner;

  HideTask(ProgressController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    synchronized (this.owner) {
      if (ProgressController.isShowing(owner) && !ProgressController.isShowRequested(owner)) {
        ProgressController.getProgressDialog(owner).hide();
        ProgressController.setShowing(owner, false);
      }
    }
  }

}
