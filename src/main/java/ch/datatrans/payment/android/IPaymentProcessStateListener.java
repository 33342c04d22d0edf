package ch.datatrans.payment.android;

/**
 * Interface to observe the payment process state changes.
 * @see PaymentProcessAndroid
 * @see PaymentProcessState
 */
public interface IPaymentProcessStateListener {
	
	/**
	 * A method to be triggered if the payment process state has changed.
	 * @param android the {@link PaymentProcessAndroid} the event is related
	 * 	to.
	 */
	void paymentProcessStateChanged(PaymentProcessAndroid android);
}
