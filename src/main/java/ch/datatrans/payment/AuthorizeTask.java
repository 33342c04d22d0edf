package ch.datatrans.payment;

import java.util.ArrayList;
import java.util.List;

class AuthorizeTask implements Runnable {

    @Override
    public void run() {
        if (payment.checkCertificatePinning()) {

            if (payment.getAliasRequest() != null) {
                payment.triggerAuthorize();

                // Stop if we had an alias request
                if (!PaymentProcess.flag) return;
            }

            if (payment.getMethod() == null) {
                final RequestBody body = payment.getGateway().buildPaymentRequest(
                        payment.getPayment(), payment.getOptions(), payment.getMethods(), payment.getSessionToken());
                payment.setAwaiting(true);
                payment.applyRequest(body);
                if (!PaymentProcess.flag) return;
            }

            if (payment.getMethod() instanceof PaymentMethodCreditCard) {
                payment.startCardPayment(payment.getPayment(),
                        (PaymentMethodCreditCard)payment.getMethod());
                if (!PaymentProcess.flag) return;
            }

            if (payment.getMethod() instanceof AliasPaymentMethodCreditCard) {
                payment.setAlias((AliasPaymentMethodCreditCard)payment.getMethod());
                payment.startAliasCardPayment(payment.getPayment(), (AliasPaymentMethodCreditCard)payment.getAliasOf());
                if (!PaymentProcess.flag) return;
            }

            if (payment.getMethod() instanceof AliasPaymentMethod) {
                payment.setAlias((AliasPaymentMethod) payment.getMethod());
                payment.triggerProcessing();
                if (!PaymentProcess.flag) return;
            }

            if (payment.getMethod().getType() == PaymentMethodType.TWINT) {
                payment.triggerTwint();
                if (!PaymentProcess.flag) return;
            }

            if (payment.getMethod() instanceof PaymentMethodSwissBilling) {
                final PaymentMethodSwissBilling method = (PaymentMethodSwissBilling)payment.getMethod();
                payment.getOptions().setPaymentDetails(method.getOrderDetails());
            }

            final List<PaymentMethod> pmList = new ArrayList<PaymentMethod>();
            pmList.add(payment.getMethod());

            final RequestBody body = payment.getGateway().buildPaymentRequest(
                    payment.getPayment(), payment.getOptions(), pmList, payment.getSessionToken());

            payment.setAwaiting(true);
            payment.applyRequest(body);
        }
    }

    AuthorizeTask(final PaymentProcess payment) {
        this.payment = payment;
    }

    final PaymentProcess payment;
}
