package ch.datatrans.payment;

import java.util.Map;

/**
 * An article of an order: its id, name, quantity and price in the smallest unit of the currency.
 */
public class BasketItem {

    private final String id;
    private final String name;
    private final int quantity;
    private final int price;

    public BasketItem(final String id, final String name, final int quantity, final int price) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.price = price;
    }

    /**
     * Adds the article as the index-th of the basket.
     */
    void fillParameters(final Map<String, String> params, final int index) {
        // The index goes into every key, e.g. item0Id and item0Price. A null id or name is left
        // out, but quantity and price are always sent.
        Address.put(params, "item" + index + "Id", id);
        Address.put(params, "item" + index + "Name", name);
        params.put("item" + index + "Quantity", String.valueOf(quantity));
        params.put("item" + index + "Price", String.valueOf(price));
    }
}
