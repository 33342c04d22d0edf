/*
 * Runs the authorization of a PaymentProcess, choosing steps by the payment method stored on the
 * process. Nothing runs unless the process's certificate pinning check passes. A pending alias
 * request, a card method, an alias card, an alias method and TWINT each hand off to their own
 * PaymentProcess step, and after each one the run ends unless PaymentProcess.flag is set. Without
 * a method, or for a method that no step ends the run for, a request is built and the payment page
 * opened with the awaiting-alias mark set. Any RuntimeException is passed to PaymentProcess.fail.
 */
package ch.datatrans.payment;

import java.util.ArrayList;
import java.util.List;

class AuthorizeTask implements Runnable {

    @Override
    public void run() {
        try {
            // When the pinning check returns false, the task returns without running any step and
            // without calling fail.
            if (process.checkCertificatePinning()) {

                if (PaymentProcess.aliasRequestOf(process) != null) {
                    PaymentProcess.runCardAuthorization(process);

                    // Stop if we had an alias request
                    if (!PaymentProcess.flag) return;
                }

                // With no method chosen yet, the request carries every method the process offers,
                // unlike the single-method list built further down.
                if (PaymentProcess.methodOf(process) == null) {
                    final RequestBody body = PaymentProcess.gatewayOf(process).buildPaymentRequest(
                            PaymentProcess.paymentOf(process), process.getOptions(), PaymentProcess.methodsOf(process), PaymentProcess.sessionTokenOf(process));
                    PaymentProcess.setAwaitingAlias(process, true);
                    PaymentProcess.openPaymentPage(process, body);
                    if (!PaymentProcess.flag) return;
                }

                if (PaymentProcess.methodOf(process) instanceof PaymentMethodCreditCard) {
                    PaymentProcess.runCardPayment(process, PaymentProcess.paymentOf(process),
                            (PaymentMethodCreditCard)PaymentProcess.methodOf(process));
                    if (!PaymentProcess.flag) return;
                }

                if (PaymentProcess.methodOf(process) instanceof AliasPaymentMethodCreditCard) {
                    PaymentProcess.setAlias(process, (AliasPaymentMethodCreditCard)PaymentProcess.methodOf(process));
                    // The alias is stored first and read back through aliasOf, so runAliasPayment
                    // gets the method just stored.
                    PaymentProcess.runAliasPayment(process, PaymentProcess.paymentOf(process), (AliasPaymentMethodCreditCard)PaymentProcess.aliasOf(process));
                    if (!PaymentProcess.flag) return;
                }

                if (PaymentProcess.methodOf(process) instanceof AliasPaymentMethod) {
                    PaymentProcess.setAlias(process, (AliasPaymentMethod) PaymentProcess.methodOf(process));
                    PaymentProcess.runFinish(process);
                    if (!PaymentProcess.flag) return;
                }

                if (PaymentProcess.methodOf(process).getType() == PaymentMethodType.TWINT) {
                    PaymentProcess.runTwintTask(process);
                    if (!PaymentProcess.flag) return;
                }

                // Order details of a Swiss billing method go into the options, which
                // buildPaymentRequest below receives, so they travel with the request.
                if (PaymentProcess.methodOf(process) instanceof PaymentMethodSwissBilling) {
                    final PaymentMethodSwissBilling method = (PaymentMethodSwissBilling)PaymentProcess.methodOf(process);
                    process.getOptions().setPaymentDetails(method.getOrderDetails());
                }

                // A one-element list holding only the chosen method limits the request to that
                // method.
                final List<PaymentMethod> methods = new ArrayList<PaymentMethod>();
                methods.add(PaymentProcess.methodOf(process));

                final RequestBody body = PaymentProcess.gatewayOf(process).buildPaymentRequest(
                        PaymentProcess.paymentOf(process), process.getOptions(), methods, PaymentProcess.sessionTokenOf(process));

                PaymentProcess.setAwaitingAlias(process, true);
                PaymentProcess.openPaymentPage(process, body);
            }
        } catch (final RuntimeException e) {
            // As the other tasks do, a failure ends the process in ERROR for its listeners.
            PaymentProcess.fail(process, e);
        }
    }

    AuthorizeTask(final PaymentProcess process) {
        this.process = process;
    }

    final PaymentProcess process;
}
