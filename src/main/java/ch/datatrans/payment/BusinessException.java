package ch.datatrans.payment;

/**
 * A payment refused for a business reason, with the error code the payment server gave.
 */
public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    /**
     * The message is null when the reply has no errorMessage.
     */
    public BusinessException(final String message, final int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
