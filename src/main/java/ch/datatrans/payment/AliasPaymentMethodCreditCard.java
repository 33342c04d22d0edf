/*
 * Adds card details for display to an alias payment method. All values are fixed at construction
 * and only read back through the getters, with the expiry parts held as nullable Integers.
 */
package ch.datatrans.payment;

/**
 * A credit card registered before: its alias, the masked number, the expiry and the holder.
 */
public class AliasPaymentMethodCreditCard extends AliasPaymentMethod {

    private final String maskedCardNumber;
    /**
     * Boxed Integer, so an expiry the payment server did not give can be null.
     */
    private final Integer expiryDateYear;
    private final Integer expiryDateMonth;
    private final String cardHolder;

    /**
     * Year comes before month here; PaymentMethodCreditCard.toAlias passes its values in that
     * order, so swapping them would silently mix up the two.
     */
    public AliasPaymentMethodCreditCard(final PaymentMethodType type, final String alias, final String maskedCardNumber,
                                        final Integer expiryDateYear, final Integer expiryDateMonth, final String cardHolder) {
        super(type, alias);
        this.maskedCardNumber = maskedCardNumber;
        this.expiryDateYear = expiryDateYear;
        this.expiryDateMonth = expiryDateMonth;
        this.cardHolder = cardHolder;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public Integer getExpiryDateYear() {
        return expiryDateYear;
    }

    public Integer getExpiryDateMonth() {
        return expiryDateMonth;
    }

    public String getCardHolder() {
        return cardHolder;
    }
}
