/*
 * Unchecked exception carrying a message and an optional cause, so callers need not declare it.
 */
package ch.datatrans.payment;

final class InternalException extends RuntimeException {

    private static final long serialVersionUID = 20110121L;

    InternalException(final String message) {
        super(message);
    }

    InternalException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
