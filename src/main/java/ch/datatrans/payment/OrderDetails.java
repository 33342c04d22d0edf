/*
 * Collects the order data of a payment and writes it as string parameters into a map. The
 * constructor requires a billing address, merchant reference, order id and date, and the setters
 * fill the optional fields. fillParameters writes the billing address first, then each non-null
 * single value, then the shipping address and basket items when they are set. Parameter names and
 * check messages come from the decoded strings table by index. AuthorizeTask copies an instance
 * into the payment options for Swiss billing.
 */
package ch.datatrans.payment;

import app.security.pinning.Checks;
import java.util.List;
import java.util.Map;

/**
 * Order details that are added as parameters to a payment request.
 */
class OrderDetails {

	// The parameter names and messages are stored XOR-masked
	static {
		final String[] masked = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			final char[] chars = masked[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				final int mask;
				// The index mod 5 picks the mask; for example, i = 11 gives 1 and mask 59.
				switch (i % 5) {
					case 0:
						mask = 6;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 51;
						break;
					case 3:
						mask = 50;
						break;
					default:
						mask = 33;
						break;
				}
				chars[i] = (char) (mask ^ chars[i]);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

    /**
     * A null value leaves the key out entirely, so an entry already in the map for that key stays
     * unchanged.
     */
    private void putIfPresent(final Map<String, String> params, final String key, final String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

	protected void fillParameters(final Map<String, String> params) {
		int i = 0;
		boolean flag = PaymentProcess.flag;
        // The billing address is used without a null test because the constructor rejects null.
        billingAddress.fillParameters(params, strings[2]);
        putIfPresent(params, strings[4], merchantRef);
        putIfPresent(params, strings[1], orderId);
        // orderDate needs no null test here because the constructor rejects null; only the
        // formatted result goes through putIfPresent.
        putIfPresent(params, strings[0], orderDate.format());
        putIfPresent(params, strings[7], currency);
        putIfPresent(params, strings[3], amount);
        putIfPresent(params, strings[5], reference);

        // With a shipping address, the fixed pair strings[8] to strings[9] is written before the
        // address parameters.
        if (shippingAddress != null) {
            params.put(strings[8], strings[9]);
            shippingAddress.fillParameters(params, strings[6]);
        }

		if (basketItems != null && (flag || i < basketItems.size())) {
			do {
				// Items are numbered from 1: the item at index 0 gets number 1, and the item at
				// index 2 gets number 3.
				basketItems.get(i).fillParameters(params, i + 1);
				i++;
			} while (i < basketItems.size());
		}
    }

    public OrderDetails(final Address billingAddress, final String merchantRef,
                        final String orderId, final Date orderDate) {
        // All four checks run before any field is assigned, so a rejected argument leaves no
        // object to use.
        Checks.checkNotNull(billingAddress, strings[10]);
        Checks.checkNotNull(merchantRef, strings[12]);
        Checks.checkNotNull(orderId, strings[13]);
        Checks.checkNotNull(orderDate, strings[11]);
        this.billingAddress = billingAddress;
        this.merchantRef = merchantRef;
        this.orderId = orderId;
        this.orderDate = orderDate;
    }

    private Address billingAddress;
    private Address shippingAddress;
    private String reference;
    private String merchantRef;
    private String orderId;
    private Date orderDate;
    private List<BasketItem> basketItems;
    private String amount;
    private String currency;

    private static final String[] strings;

    public void setBasketItems(final List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    /**
     * The amount is stored as its decimal text, so 1050 becomes "1050", and fillParameters writes
     * it unchanged.
     */
    public void setAmount(final int amount) {
        this.amount = String.valueOf(amount);
    }

    public void setReference(final String reference) {
        this.reference = reference;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setShippingAddress(final Address shippingAddress) {
        this.shippingAddress = shippingAddress;
    }
}
