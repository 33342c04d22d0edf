/*
 * A TechnicalException for failed submissions, which ProcessTask catches separately to show a
 * network error instead of failing the process.
 */
package ch.datatrans.payment;

final class SubmissionException extends TechnicalException {

    private static final long serialVersionUID = 20110126L;

    SubmissionException(final String message) {
        super(message);
    }

    SubmissionException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
