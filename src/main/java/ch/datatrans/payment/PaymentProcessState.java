package ch.datatrans.payment;

/**
 * The states a payment process goes through: NOT_STARTED, STARTED, then BEFORE_COMPLETION when
 * the completion is manual, IN_COMPLETION and COMPLETED; CANCELED and ERROR end it early.
 */
public enum PaymentProcessState {
    /**
     * Declared in the normal course of a payment, with the two early ends last.
     */
    NOT_STARTED, STARTED, BEFORE_COMPLETION, IN_COMPLETION, COMPLETED, CANCELED, ERROR
}
