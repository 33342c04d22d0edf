package ch.datatrans.payment;

import java.util.Collection;

/**
 * A request to register a payment method for later payments: a credit card known already, or
 * one that the user picks and enters on the payment page.
 */
public class AliasRequest {

    private final String merchantId;
    private final String signature;
    private final PaymentMethodCreditCard creditCard;
    private final boolean cardCheck;
    private final Collection<PaymentMethod> paymentMethods;

    /**
     * Registers this card without a payment page; with cardCheck it is checked first.
     */
    public AliasRequest(final String merchantId, final String signature, final PaymentMethodCreditCard creditCard,
                        final boolean cardCheck) {
        // Only this constructor sets a card, and paymentMethods stays null.
        this.merchantId = merchantId;
        this.signature = signature;
        this.creditCard = creditCard;
        this.cardCheck = cardCheck;
        this.paymentMethods = null;
    }

    /**
     * Registers the method the user picks on the payment page among these (null: any).
     */
    public AliasRequest(final String merchantId, final String signature, final Collection<PaymentMethod> paymentMethods) {
        this.merchantId = merchantId;
        this.signature = signature;
        // Without a card there is nothing to check, so cardCheck is always false here.
        this.creditCard = null;
        this.cardCheck = false;
        this.paymentMethods = paymentMethods;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getSignature() {
        return signature;
    }

    public PaymentMethodCreditCard getCreditCard() {
        return creditCard;
    }

    public boolean requiresCardCheck() {
        return cardCheck;
    }

    public Collection<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
