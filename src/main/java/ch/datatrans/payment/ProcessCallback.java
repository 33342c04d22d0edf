/*
 * Callback that receives the PaymentProcess once it has been processed.
 */
package ch.datatrans.payment;

public interface ProcessCallback {

    void onProcessed(PaymentProcess process);
}
