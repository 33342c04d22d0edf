package ch.datatrans.payment;

/**
 * <p>
 * Unchecked exception for technical failures of the payment process.
 * </p>
 */
public class TechnicalException extends RuntimeException {

    private static final long serialVersionUID = 20110126L;

    public TechnicalException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public TechnicalException(final String message) {
        super(message);
    }
}
