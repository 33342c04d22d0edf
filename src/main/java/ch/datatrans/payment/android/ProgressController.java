/*
 * Reference-counts requests for an indeterminate, non-cancelable progress dialog. The first
 * requestShow posts ShowTask. The release that ends the last request, or forceHide, posts HideTask
 * after 300 ms. Both tasks recheck showRequested and showing under this object's lock, so a new
 * request within the delay removes the pending hide and the dialog stays up. The Handler is
 * created in the constructor and posts to the looper of that thread.
 */
package ch.datatrans.payment.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

final class ProgressController {

  private static final long HIDE_DELAY_MS = 300;

  private ProgressDialog progressDialog;
  private boolean showing;
  private boolean showRequested;
  private Handler handler;

  /**
   * Number of requestShow calls not yet matched by release. The code never lets it drop below
   * zero.
   */
  private int requestCount;

  private Runnable showTask = new ShowTask(this);

  private Runnable hideTask = new HideTask(this);

  ProgressController(Context ctx, CharSequence message) {
    progressDialog = new ProgressDialog(ctx);
    progressDialog.setIndeterminate(true);
    progressDialog.setMessage(message);
    progressDialog.setCancelable(false);
    handler = new Handler();
  }

  /**
   * Drops all outstanding requests at once. It does nothing when no request is pending.
   */
  synchronized void forceHide() {
    if (requestCount > 0) {
      requestCount = 0;
      showRequested = false;
      handler.postDelayed(hideTask, HIDE_DELAY_MS);
    }
  }

  synchronized void requestShow() {
    // Removing a pending hide first keeps the dialog up across a quick release and re-request: the
    // count goes 1, 0, 1 and HideTask never runs.
    handler.removeCallbacks(hideTask);
    if (requestCount == 0) {
      showRequested = true;
      handler.post(showTask);
    }
    requestCount += 1;
  }

  synchronized void release() {
    // Only the release that takes the count from 1 to 0 schedules the hide. With two requests, the
    // first release only lowers the count to 1.
    if (requestCount == 1) {
      showRequested = false;
      handler.postDelayed(hideTask, HIDE_DELAY_MS);
    }
    // A release when the count is already zero is ignored.
    if (requestCount > 0) {
      requestCount -= 1;
    }
  }

  public Dialog getDialog() {
    return progressDialog;
  }

  static boolean isShowing(ProgressController controller) {
    return controller.showing;
  }

  static void setShowing(ProgressController controller, boolean showing) {
    controller.showing = showing;
  }

  static ProgressDialog getProgressDialog(ProgressController controller) {
    return controller.progressDialog;
  }

  static boolean isShowRequested(ProgressController controller) {
    return controller.showRequested;
  }

  synchronized void dismissDialog() {
    progressDialog.dismiss();
  }

}
