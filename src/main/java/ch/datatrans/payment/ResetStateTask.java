package ch.datatrans.payment;

class ResetStateTask implements Runnable {

    @Override
    public void run() {
        payment.setLoadingFlag(false);
        payment.setAborted(true);
    }

    ResetStateTask(final PaymentProcess payment) {
        this.payment = payment;
    }

    final PaymentProcess payment;
}
