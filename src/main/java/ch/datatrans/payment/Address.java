/*
 * Holds six address parts and writes them into a request parameter map under a caller-chosen
 * prefix, leaving out any part that is null.
 */
package ch.datatrans.payment;

import java.util.Map;

/**
 * A postal address of an order.
 */
public class Address {

    private final String firstName;
    private final String lastName;
    private final String street;
    private final String zipCode;
    private final String city;
    private final String country;

    public Address(final String firstName, final String lastName, final String street, final String zipCode,
                   final String city, final String country) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.street = street;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
    }

    /**
     * Adds the parts of the address that are set, each under the prefix followed by its name.
     */
    void fillParameters(final Map<String, String> params, final String prefix) {
        // For a prefix p the keys become pFirstName, pLastName and so on, so two addresses can
        // share one map under different prefixes.
        put(params, prefix + "FirstName", firstName);
        put(params, prefix + "LastName", lastName);
        put(params, prefix + "Street", street);
        put(params, prefix + "ZipCode", zipCode);
        put(params, prefix + "City", city);
        put(params, prefix + "Country", country);
    }

    /**
     * Shared null filter, also used by BasketItem: a null value adds no key at all, rather than an
     * empty one.
     */
    static void put(final Map<String, String> params, final String key, final String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
