/*
 * Holds fixed payment fields plus one mutable parameter map. clone produces a copy whose map is
 * independent, so parameters added to one copy never reach the other.
 */
package ch.datatrans.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * A payment: the merchant, the merchant's reference number, the currency and the amount in its
 * smallest unit, an optional parameter and the signature. Further parameters for the payment page
 * go into getParameters().
 */
public class Payment implements Cloneable {

    private final String merchantId;
    private final String reference;
    private final String currency;
    /**
     * Smallest currency unit, sent as its decimal text by PaymentMessageCodec, for example 1250
     * for 12.50.
     */
    private final int amount;
    private final String optionalParameter;
    private final String signature;
    /**
     * The only mutable state: getParameters() hands out this map itself, so callers add page
     * parameters directly into it.
     */
    private Map<String, String> parameters = new HashMap<String, String>();

    public Payment(final String merchantId, final String reference, final String currency, final int amount,
                   final String optionalParameter, final String signature) {
        this.merchantId = merchantId;
        this.reference = reference;
        this.currency = currency;
        this.amount = amount;
        this.optionalParameter = optionalParameter;
        this.signature = signature;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getReference() {
        return reference;
    }

    public String getCurrency() {
        return currency;
    }

    public int getAmount() {
        return amount;
    }

    public String getOptionalParameter() {
        return optionalParameter;
    }

    public String getSignature() {
        return signature;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    public Payment clone() {
        try {
            Payment copy = (Payment) super.clone();
            // super.clone copies fields shallowly; without this line the original and the copy
            // would share and change one map.
            copy.parameters = new HashMap<String, String>(parameters);
            return copy;
        } catch (final CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; wrapping it lets clone declare
            // no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
