package ch.datatrans.payment;

class FinishTask implements Runnable {

    @Override
    public void run() {
        payment.clearPending();

        // Complete operation, if recurring payment
        if (PaymentProcess.isRecurring(payment)) {
            PaymentProcess.setState(payment, PaymentProcessState.BEFORE_COMPLETION);
            PaymentProcess.publishState(payment);
            if (!PaymentProcess.flag) return;
        }

        PaymentProcess.runStatusTask(payment);
    }

    FinishTask(final PaymentProcess payment) {
        this.payment = payment;
    }

    final PaymentProcess payment;
}
