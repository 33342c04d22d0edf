package ch.datatrans.payment.android;

import ch.datatrans.payment.AliasPaymentMethod;
import ch.datatrans.payment.AliasRequest;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentMethod;
import ch.datatrans.payment.PaymentOptions;
import ch.datatrans.payment.PaymentProcessState;
import ch.datatrans.payment.ProcessCallback;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/** 
 * {@link PaymentProcessAndroid} executes a payment or alias process on Android.<br>
 * <br>
 * Use {@link #addStateListener(IPaymentProcessStateListener)} to observe the state of the 
 * 	payment process.
 * Executing a payment process is initiated by calling {@link #start()}. With manual completion
 * 	enabled, a process in the state {@link PaymentProcessState#BEFORE_COMPLETION} is completed
 * 	by calling {@link #complete()}.
 */
public final class PaymentProcessAndroid {
	private static final String[] messages = {
		decode(""),
		decode("")
	};

	private PaymentFlow process;
	private CopyOnWriteArrayList<IPaymentProcessStateListener> stateListeners =
			new CopyOnWriteArrayList<IPaymentProcessStateListener>();
	private ProcessCallback listener = new ProcessStateForwarder(this);

	/**
	 * Decodes an obfuscated text by XOR-ing each character with a rotating key.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 93;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns the current state of the payment process.
	 * @return the current state of the payment process
	 * @see PaymentProcessState
	 */
	public PaymentProcessState getState() {
		return process.getState();
	}

	/**
	 * Constructs a {@link PaymentProcessAndroid} using the {@link Payment} and a specific
	 * {@link PaymentMethod}.
	 *  
	 * @param displayContext the initiator's {@link DisplayContext}
	 * @param payment the {@link Payment} details for this process
	 * @param method the {@link PaymentMethod} 
	 */
	public PaymentProcessAndroid(DisplayContext displayContext, Payment payment, 
			PaymentMethod method) throws IllegalArgumentException {
		process = new PaymentFlow(displayContext, payment, method);
		process.addListener(listener);
	}

	/**
	 * Constructs a {@link PaymentProcessAndroid} using the {@link Payment} and a collection of
	 * payment methods.
	 * 
	 * @param displayContext the initiator's {@link DisplayContext}
	 * @param payment the {@link Payment} to be executed within this payment process
	 * @param paymentMethods the payment methods used for this payment process
	 * @throws IllegalArgumentException if the payment methods are <code>null</code> 
	 */
	public PaymentProcessAndroid(DisplayContext displayContext, Payment payment, 
			Collection<PaymentMethod> paymentMethods) throws IllegalArgumentException {
		if(paymentMethods == null)
			throw new IllegalArgumentException(messages[1]);

		process = new PaymentFlow(displayContext, payment, paymentMethods);
		process.addListener(listener);
	}

	/**
	 * Constructs a {@link PaymentProcessAndroid} using the {@link Payment} without a
	 * specified collection of payment methods.
	 * @param displayContext the initiator's {@link DisplayContext}
	 * @param payment the {@link Payment} to be executed within this payment process 
	 */
	public PaymentProcessAndroid(DisplayContext displayContext, Payment payment) 
			throws IllegalArgumentException {
		process = new PaymentFlow(displayContext, payment, (Collection<PaymentMethod>)null);
		process.addListener(listener);
	}
	
	public PaymentProcessAndroid(DisplayContext displayContext, AliasRequest aliasRequest) 
			throws IllegalArgumentException {
		process = new PaymentFlow(displayContext, aliasRequest);
		process.addListener(listener);
	}

	/**
	 * Sets, if the completion of the payment process should be manual. If the <code>flag</code>
	 * is <code>true</code> the <code>complete()</code> method is used to proceed.
	 * @param flag <code>true</code> if the completion is manually triggered by the application,
	 * 	otherwise <code>false</code>
	 */
	public void setManualCompletionEnabled(boolean flag) throws IllegalStateException {
		process.setManualCompletion(flag);
	}

	/**
	 * Enables or disables the testing mode of the process.
	 */
	public void setTestingEnabled(boolean flag) {
		process.setTestMode(flag);
	}

	/**
	 * Returns the associated {@link PaymentOptions} instance used by the process.
	 *  
	 * @return the {@link PaymentOptions} instance used by the process.
	 */
	public PaymentOptions getPaymentOptions() {
		return process.getOptions();
	}

	/**
	 * Starts the payment process. Note that this method must be called to perform the
	 * transaction.
	 */
	public void start() throws IllegalStateException {
		process.beforeStart();
		process.start();
	}

	/**
	 * Starts the completion of the payment process.
	 */
	public void complete() throws IllegalStateException {
		process.confirm();
	}

	/**
	 * Cancels the payment process. If the process is in completion, the completion is
	 * cancelled; in fallback mode the process is cancelled afterwards as well.
	 */
	public void cancel() throws IllegalStateException {
		if(process.getState() == PaymentProcessState.IN_COMPLETION) {
			process.cancelCompletion();
			if(DisplayContext.forceFallback) {
				process.cancel();
			}
		} else {
			process.cancel();
		}
	}

	/**
	 * Returns the exception related to this process.
	 * @return the exception related to the process
	 */
	public Exception getException() throws IllegalStateException {
		return process.getError();
	}

	/**
	 * Returns the {@link AliasPaymentMethod} of this process.
	 * @return the {@link AliasPaymentMethod}
	 */
	public AliasPaymentMethod getAliasPaymentMethod() throws IllegalStateException {
		return process.getAlias();
	}

	/**
	 * Adds an {@link IPaymentProcessStateListener}.
	 * @param listener the {@link IPaymentProcessStateListener} to be added
	 * @throws IllegalArgumentException if the listener is <code>null</code>.
	 * @see #removeStateListener(IPaymentProcessStateListener)
	 */
	public void addStateListener(IPaymentProcessStateListener listener) throws IllegalArgumentException {
		if(listener == null)
			throw new IllegalArgumentException(messages[0]);

		stateListeners.add(listener);
	}

	/**
	 * Removes an {@link IPaymentProcessStateListener}.
	 * @param listener the {@link IPaymentProcessStateListener} to be removed
	 * @see #addStateListener(IPaymentProcessStateListener)
	 */
	public void removeStateListener(IPaymentProcessStateListener listener) {
		stateListeners.remove(listener);
	}

	static CopyOnWriteArrayList<IPaymentProcessStateListener> getStateListeners(PaymentProcessAndroid process) {
		return process.stateListeners;
	}
}
