package ch.datatrans.payment;

class CompleteTask implements Runnable {

    @Override
    public void run() {
        if (PaymentProcess.stateOf(payment) != PaymentProcessState.IN_COMPLETION) {
            PaymentProcess.setState(payment, PaymentProcessState.IN_COMPLETION);
            PaymentProcess.publishState(payment);
        }
        PaymentProcess.runPayment(payment);
    }

    CompleteTask(final PaymentProcess payment) {
        this.payment = payment;
    }

    final PaymentProcess payment;
}
