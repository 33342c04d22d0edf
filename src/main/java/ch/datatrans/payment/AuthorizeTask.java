package ch.datatrans.payment;

import java.util.ArrayList;
import java.util.List;

class AuthorizeTask implements Runnable {

    @Override
    public void run() {
        try {
            if (payment.checkCertificatePinning()) {

                if (PaymentProcess.aliasRequestOf(payment) != null) {
                    PaymentProcess.runCardAuthorization(payment);

                    // Stop if we had an alias request
                    if (!PaymentProcess.flag) return;
                }

                if (PaymentProcess.methodOf(payment) == null) {
                    final RequestBody body = PaymentProcess.gatewayOf(payment).buildPaymentRequest(
                            PaymentProcess.paymentOf(payment), payment.getOptions(), PaymentProcess.methodsOf(payment), PaymentProcess.sessionTokenOf(payment));
                    PaymentProcess.setAwaitingAlias(payment, true);
                    PaymentProcess.deliverResult(payment, body);
                    if (!PaymentProcess.flag) return;
                }

                if (PaymentProcess.methodOf(payment) instanceof PaymentMethodCreditCard) {
                    PaymentProcess.runCardPayment(payment, PaymentProcess.paymentOf(payment),
                            (PaymentMethodCreditCard)PaymentProcess.methodOf(payment));
                    if (!PaymentProcess.flag) return;
                }

                if (PaymentProcess.methodOf(payment) instanceof AliasPaymentMethodCreditCard) {
                    PaymentProcess.setAlias(payment, (AliasPaymentMethodCreditCard)PaymentProcess.methodOf(payment));
                    PaymentProcess.runAliasPayment(payment, PaymentProcess.paymentOf(payment), (AliasPaymentMethodCreditCard)PaymentProcess.aliasOf(payment));
                    if (!PaymentProcess.flag) return;
                }

                if (PaymentProcess.methodOf(payment) instanceof AliasPaymentMethod) {
                    PaymentProcess.setAlias(payment, (AliasPaymentMethod) PaymentProcess.methodOf(payment));
                    PaymentProcess.runFinish(payment);
                    if (!PaymentProcess.flag) return;
                }

                if (PaymentProcess.methodOf(payment).getType() == PaymentMethodType.TWINT) {
                    PaymentProcess.runTwintTask(payment);
                    if (!PaymentProcess.flag) return;
                }

                if (PaymentProcess.methodOf(payment) instanceof PaymentMethodSwissBilling) {
                    final PaymentMethodSwissBilling method = (PaymentMethodSwissBilling)PaymentProcess.methodOf(payment);
                    payment.getOptions().setPaymentDetails(method.getOrderDetails());
                }

                final List<PaymentMethod> pmList = new ArrayList<PaymentMethod>();
                pmList.add(PaymentProcess.methodOf(payment));

                final RequestBody body = PaymentProcess.gatewayOf(payment).buildPaymentRequest(
                        PaymentProcess.paymentOf(payment), payment.getOptions(), pmList, PaymentProcess.sessionTokenOf(payment));

                PaymentProcess.setAwaitingAlias(payment, true);
                PaymentProcess.deliverResult(payment, body);
            }
        } catch (final RuntimeException e) {
            // As the other tasks do, a failure ends the process in ERROR for its listeners.
            PaymentProcess.fail(payment, e);
        }
    }

    AuthorizeTask(final PaymentProcess payment) {
        this.payment = payment;
    }

    final PaymentProcess payment;
}
