/*
 * Holds a status code with a name and a value, all set at construction and not changed by any
 * method here.
 */
package ch.datatrans.payment;

final class StatusInfo {

    private int code;

    int getCode() {
        return code;
    }

    StatusInfo(final int code, final String name, final String value) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    private String value;

    String getValue() {
        return value;
    }

    private String name;

    String getName() {
        return name;
    }
}
