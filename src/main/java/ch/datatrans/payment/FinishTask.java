package ch.datatrans.payment;

class FinishTask implements Runnable {

    @Override
    public void run() {
        payment.clearPending();

        // Complete operation, if recurring payment
        if (payment.isRecurring()) {
            payment.setState(PaymentProcessState.BEFORE_COMPLETION);
            payment.updateListeners();
            if (!PaymentProcess.flag) return;
        }

        payment.triggerStatusTask();
    }

    FinishTask(final PaymentProcess payment) {
        this.payment = payment;
    }

    final PaymentProcess payment;
}
