/*
 * Receives the payment process callback and relays it to the state listeners registered on the
 * Android process wrapper. It passes the wrapper to them, not the raw process it was given.
 */
package ch.datatrans.payment.android;

import java.util.Iterator;

import ch.datatrans.payment.PaymentProcess;
import ch.datatrans.payment.ProcessCallback;

class ProcessStateForwarder implements ProcessCallback {

  final PaymentProcessAndroid owner;

  ProcessStateForwarder(PaymentProcessAndroid process) {
    owner = process;
  }

  @Override
  public void onProcessed(PaymentProcess process) {
    boolean flowFlag = DisplayContext.forceFallback;
    // The listener collection is read from the wrapper at callback time, so listeners added before
    // a later callback also receive that one.
    Iterator<IPaymentProcessStateListener> iterator = PaymentProcessAndroid.getStateListeners(owner).iterator();
    if (flowFlag || iterator.hasNext()) {
      do {
        IPaymentProcessStateListener listener = iterator.next();
        listener.paymentProcessStateChanged(owner);
      } while (iterator.hasNext());
    }
  }

}
