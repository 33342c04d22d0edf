/*
 * Holds a token together with a validity flag, both fixed at construction because no method here
 * changes them.
 */
package ch.datatrans.payment;

final class FlaggedString {

    private boolean valid;

    boolean isValid() {
        return valid;
    }

    private String token;

    String getToken() {
        return token;
    }

    FlaggedString(final boolean valid, final String token) {
        this.valid = valid;
        this.token = token;
    }
}
