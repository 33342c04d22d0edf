package ch.datatrans.payment;

class ProcessTask implements Runnable {

    @Override
    public void run() {
        payment.setLoadingFlag(true);
        try {
            final TransactionResult result = payment.getGateway().startPayment(payment.getPayment(), payment.getOptions());
            payment.setAliasId(result.getStatus());
            payment.logEvent(result.getMessage(), result.getBody());
        } catch (final BusinessException e) {
            payment.setLoadingFlag(false);
            payment.reportFailure(e);
        } catch (final SubmissionException ex) {
            payment.setLoadingFlag(false);
            payment.setAborted(true);
        } catch (final RuntimeException e) {
            payment.setLoadingFlag(false);
            payment.reportFailure(e);
        }
    }

    ProcessTask(final PaymentProcess payment) {
        this.payment = payment;
    }

    final PaymentProcess payment;
}
