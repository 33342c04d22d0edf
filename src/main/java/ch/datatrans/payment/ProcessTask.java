/*
 * Starts a payment through the process's gateway with the loading indicator on, stores the
 * returned transaction id, and hands the result's method and token to payWithTwint.
 */
package ch.datatrans.payment;

class ProcessTask implements Runnable {

    @Override
    public void run() {
        PaymentProcess.showLoading(process, true);
        try {
            final TransactionResult result = PaymentProcess.gatewayOf(process).startPayment(PaymentProcess.paymentOf(process), process.getOptions());
            PaymentProcess.setTransactionId(process, result.getTransactionId());
            process.payWithTwint(result.getPaymentMethod(), result.getToken());
        } catch (final BusinessException e) {
            PaymentProcess.showLoading(process, false);
            PaymentProcess.fail(process, e);
        } catch (final SubmissionException ex) {
            PaymentProcess.showLoading(process, false);
            PaymentProcess.showNetworkErrorSafely(process, true);
        } catch (final RuntimeException e) {
            PaymentProcess.showLoading(process, false);
            PaymentProcess.fail(process, e);
        }
    }

    ProcessTask(final PaymentProcess process) {
        this.process = process;
    }

    final PaymentProcess process;
}
