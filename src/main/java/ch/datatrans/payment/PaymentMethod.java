package ch.datatrans.payment;

/**
 * A payment method offered or chosen for a payment.
 */
public class PaymentMethod implements Cloneable {

    /**
     * Switches read by the library's branches; they are never set, and while they are false the
     * branches take their ordinary course.
     */
    public static boolean b;
    public static boolean flowFlag;
    public static boolean smallTestWithMethod;

    private final PaymentMethodType type;

    public PaymentMethod(final PaymentMethodType type) {
        // Every method has a type. Subclasses with a fixed type pass their own.
        if (type == null) {
            throw new IllegalArgumentException("type");
        }
        this.type = type;
    }

    public PaymentMethodType getType() {
        return type;
    }

    @Override
    public PaymentMethod clone() {
        try {
            // Shallow copy: subclass fields such as order details are shared with the copy.
            return (PaymentMethod) super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
