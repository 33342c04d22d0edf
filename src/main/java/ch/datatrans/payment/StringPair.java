/*
 * Holds two strings in order, set once by the constructor and readable only after that.
 */
package ch.datatrans.payment;

final class StringPair {

    StringPair(final String first, final String second) {
        this.first = first;
        this.second = second;
    }

    private String second;

    String getSecond() {
        return second;
    }

    private String first;

    String getFirst() {
        return first;
    }
}
