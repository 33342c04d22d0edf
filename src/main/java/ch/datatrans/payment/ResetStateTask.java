package ch.datatrans.payment;

class ResetStateTask implements Runnable {

    @Override
    public void run() {
        PaymentProcess.showLoading(payment, false);
        PaymentProcess.reportResult(payment, true);
    }

    ResetStateTask(final PaymentProcess payment) {
        this.payment = payment;
    }

    final PaymentProcess payment;
}
