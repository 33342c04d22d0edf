package ch.datatrans.payment.android;

import java.util.TimerTask;

/**
 * Ends a page load of a WebViewHelper that took too long: on the helper's thread, the load is
 * reported as a timeout error (ReceivedErrorTask).
 */
class PageLoadTimeoutTask extends TimerTask {

    private final WebViewHelper helper;

    PageLoadTimeoutTask(WebViewHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // run() is on the Timer's thread. Posting moves the error report to the helper's handler
        // thread, where the web view can be touched.
        WebViewHelper.getHandler(helper).post(new ReceivedErrorTask(this));
    }

    static WebViewHelper getHelper(PageLoadTimeoutTask task) {
        return task.helper;
    }
}
