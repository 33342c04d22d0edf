package ch.datatrans.payment;

/**
 * A PostFinance Card registered before: its alias and its masked number.
 */
public class AliasPaymentMethodPostFinanceCard extends AliasPaymentMethod {

    private final String maskedCardNumber;

    public AliasPaymentMethodPostFinanceCard(final String alias, final String maskedCardNumber) {
        // The type is always PFCARD.
        super(PaymentMethodType.PFCARD, alias);
        this.maskedCardNumber = maskedCardNumber;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }
}
