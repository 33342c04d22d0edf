package ch.datatrans.payment;

/**
 * Payment on invoice (SwissBilling), which needs the details of the order.
 */
public class PaymentMethodSwissBilling extends PaymentMethod {

    private final OrderDetails orderDetails;

    public PaymentMethodSwissBilling(final OrderDetails orderDetails) {
        // The type is always SWISSBILLING. The order details are kept as given, null included.
        super(PaymentMethodType.SWISSBILLING);
        this.orderDetails = orderDetails;
    }

    OrderDetails getOrderDetails() {
        return orderDetails;
    }
}
