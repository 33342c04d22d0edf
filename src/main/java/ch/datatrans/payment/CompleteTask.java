package ch.datatrans.payment;

class CompleteTask implements Runnable {

    @Override
    public void run() {
        if (payment.getStateOf() != PaymentProcessState.IN_COMPLETION) {
            payment.setState(PaymentProcessState.IN_COMPLETION);
            payment.updateListeners();
        }
        payment.triggerExecute();
    }

    CompleteTask(final PaymentProcess payment) {
        this.payment = payment;
    }

    final PaymentProcess payment;
}
