package ch.datatrans.payment;

/**
 * A direct debit (ELV) account registered before, by its alias.
 */
public class AliasPaymentMethodELV extends AliasPaymentMethod {

    public AliasPaymentMethodELV(final String alias) {
        // The type is always ELV; only the alias varies.
        super(PaymentMethodType.ELV, alias);
    }
}
