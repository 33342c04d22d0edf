/*
 * Holds the transaction id, token and payment method name that the gateway returns when a payment
 * starts; ProcessTask stores the id and passes the method and token to payWithTwint.
 */
package ch.datatrans.payment;

final class TransactionResult {

    private String transactionId;
    private String token;
    private String paymentMethod;

    TransactionResult(final String transactionId, final String token, final String paymentMethod) {
        this.transactionId = transactionId;
        this.token = token;
        this.paymentMethod = paymentMethod;
    }

    String getToken() {
        return token;
    }

    String getPaymentMethod() {
        return paymentMethod;
    }

    String getTransactionId() {
        return transactionId;
    }
}
