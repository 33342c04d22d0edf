package ch.datatrans.payment;

/**
 * A payment method registered before, paid with by its alias instead of its details.
 */
public class AliasPaymentMethod extends PaymentMethod {

    private final String alias;

    /**
     * PaymentMethod refuses a null type. The alias is kept as given, null included.
     */
    public AliasPaymentMethod(final PaymentMethodType type, final String alias) {
        super(type);
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
