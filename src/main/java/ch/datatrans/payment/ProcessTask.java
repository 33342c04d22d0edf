package ch.datatrans.payment;

class ProcessTask implements Runnable {

    @Override
    public void run() {
        PaymentProcess.showLoading(payment, true);
        try {
            final TransactionResult result = PaymentProcess.gatewayOf(payment).startPayment(PaymentProcess.paymentOf(payment), payment.getOptions());
            PaymentProcess.setAliasId(payment, result.getStatus());
            payment.logEvent(result.getMessage(), result.getBody());
        } catch (final BusinessException e) {
            PaymentProcess.showLoading(payment, false);
            PaymentProcess.fail(payment, e);
        } catch (final SubmissionException ex) {
            PaymentProcess.showLoading(payment, false);
            PaymentProcess.reportResult(payment, true);
        } catch (final RuntimeException e) {
            PaymentProcess.showLoading(payment, false);
            PaymentProcess.fail(payment, e);
        }
    }

    ProcessTask(final PaymentProcess payment) {
        this.payment = payment;
    }

    final PaymentProcess payment;
}
