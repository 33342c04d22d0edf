/*
 * Hides the loading indicator of a PaymentProcess and shows its network error, the same handling
 * ProcessTask gives a SubmissionException.
 */
package ch.datatrans.payment;

class ResetStateTask implements Runnable {

    @Override
    public void run() {
        PaymentProcess.showLoading(process, false);
        PaymentProcess.showNetworkErrorSafely(process, true);
    }

    ResetStateTask(final PaymentProcess process) {
        this.process = process;
    }

    final PaymentProcess process;
}
