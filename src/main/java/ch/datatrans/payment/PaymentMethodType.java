package ch.datatrans.payment;

/**
 * The payment methods, each with its number, its name and the identifier the payment server
 * knows it by.
 */
public enum PaymentMethodType {
    VISA(1, "Visa"),
    MASTERCARD(2, "MasterCard"),
    PFCARD(3, "PostFinance Card"),
    PAYPAL(4, "PayPal"),
    ELV(5, "ELV"),
    EASYPAY(6, "Easypay"),
    SWISSBILLING(7, "SwissBilling"),
    TWINT(8, "TWINT");

    private final int code;
    private final String description;

    PaymentMethodType(final int code, final String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The constant's name, e.g. "PFCARD", not its description. Requests send it as paymentMethod.
     */
    public String getIdentifier() {
        return name();
    }

    /**
     * The method with this identifier, or null for none.
     */
    public static PaymentMethodType fromValue(final String identifier) {
        // Case-sensitive exact match. Null or an unknown name falls through to null.
        for (PaymentMethodType type : values()) {
            if (type.getIdentifier().equals(identifier)) {
                return type;
            }
        }
        return null;
    }
}
