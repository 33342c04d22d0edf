package ch.datatrans.payment;

import java.util.Locale;

/**
 * A calendar day of an order.
 */
public class Date {

    private final int year;
    private final int month;
    private final int day;

    public Date(final int year, final int month, final int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * The day as yyyy-MM-dd.
     */
    String format() {
        // Zero-padded, so (7, 3, 9) gives 0007-03-09. Locale.US keeps ASCII digits whatever the
        // default locale is.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
