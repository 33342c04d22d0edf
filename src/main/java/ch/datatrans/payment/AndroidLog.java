package ch.datatrans.payment;

/**
 * Switch read by the request builders of PaymentClient; it is never set, and while it is false
 * they take their ordinary branches.
 */
final class AndroidLog {

    static boolean hideCertLog;

    /**
     * Holds only the static switch and is never instantiated.
     */
    private AndroidLog() {
    }
}
