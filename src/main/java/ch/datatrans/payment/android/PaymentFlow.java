package ch.datatrans.payment.android;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ch.datatrans.payment.AliasRequest;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentMethod;
import ch.datatrans.payment.PaymentProcess;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The payment process as it runs on Android: the payment page in a PaymentWebView shown through
 * the DisplayContext, a progress dialog while the server works, the network error dialog and the
 * TWINT app. The process works on its own thread; what touches the views is posted to the main
 * thread.
 */
class PaymentFlow extends PaymentProcess {

	private static final String TAG = PaymentFlow.class.getSimpleName();

	private final DisplayContext displayContext;
	private final String orderId;
	private final String merchantKey;
	/**
	 * Bound to the main looper, so everything posted runs on the UI thread whichever thread posts
	 * it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Starts empty. Its entries go first into every request of the session.
	 */
	private final Map<String, String> sessionParameters = new HashMap<String, String>();
	private ProgressController progress;
	private PaymentWebView webView;
	private boolean handled;

	PaymentFlow(DisplayContext displayContext, Payment payment, PaymentMethod method) {
		super(payment, method);
		this.displayContext = displayContext;
		orderId = payment.getReference();
		merchantKey = payment.getMerchantId();
	}

	PaymentFlow(DisplayContext displayContext, Payment payment, Collection<PaymentMethod> methods) {
		super(payment, methods);
		this.displayContext = displayContext;
		orderId = payment.getReference();
		merchantKey = payment.getMerchantId();
	}

	PaymentFlow(DisplayContext displayContext, AliasRequest request) {
		super(request);
		this.displayContext = displayContext;
		// An alias request has no order reference.
		orderId = null;
		merchantKey = request.getMerchantId();
	}

	/**
	 * Prepares the dialog of the page and the progress dialog, on the thread that starts.
	 */
	@Override
	protected void beforeStart() {
		displayContext.createDialog(this);
		// setLoading and clearSession use progress, so they need beforeStart to have run first.
		progress = new ProgressController(displayContext.getContext(), null);
	}

	@Override
	protected void setLoading(boolean loading) {
		if (loading) {
			progress.requestShow();
		} else {
			progress.release();
		}
	}

	/**
	 * Takes the payment page away.
	 */
	@Override
	protected void clearPending() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread, where webView is also set and cleared.
				if (webView != null) {
					webView.stopLoading();
					displayContext.removeWebView(webView, handler);
					// Cleared so that a second clearPending finds nothing to remove.
					webView = null;
				}
			}
		});
	}

	@Override
	protected void clearSession() {
		progress.forceHide();
	}

	@Override
	protected void abortRequest() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only stops the load; the view stays in place.
				if (webView != null) {
					webView.stopLoading();
				}
			}
		});
	}

	/**
	 * The parameters sent with every request of the session.
	 */
	@Override
	protected Map<String, String> getSessionParameters() {
		return sessionParameters;
	}

	/**
	 * Whether the application runs as a debuggable build.
	 */
	@Override
	protected boolean isTestEnvironment() {
		// True only when the manifest marks the application debuggable.
		return (displayContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	@Override
	protected String generateToken() {
		// A new random value on every call, 36 characters with dashes.
		return UUID.randomUUID().toString();
	}

	@Override
	protected String getOrderId() {
		return orderId;
	}

	@Override
	protected String getMerchantKey() {
		return merchantKey;
	}

	@Override
	protected void logMessage(String message) {
		Log.i(TAG, message);
	}

	@Override
	protected void logError(String message, Throwable ex) {
		Log.e(TAG, message, ex);
	}

	/**
	 * Posts the request body to the payment page, with the script for the page of the method.
	 */
	@Override
	protected void showPaymentPage(String url, byte[] body, int methodCode, String script) {
		handler.post(new UrlPostTask(this, script, methodCode, url, body));
	}

	/**
	 * Hands the TWINT payment of this token to the TWINT app.
	 */
	@Override
	protected void payWithTwint(String method, String token) {
		// Runs on the caller's thread, not posted to the handler.
		new TwintPayCallback(this).payWithToken(displayContext.getActivity(), token);
	}

	/**
	 * Shows the network error dialog, with its cancel button unless the payment is being
	 * completed.
	 */
	@Override
	protected void showNetworkError(boolean showCancel) {
		// Posted, since the dialog must be built on the main thread.
		handler.post(new NetworkErrorDialog(this, showCancel));
	}

	void onSuccess() {
		restart();
	}

	void abortWith(Exception failure) {
		abortTransaction(failure);
	}

	/**
	 * Stops waiting for the completion on screen; the completion itself runs on and reports how
	 * it ends.
	 */
	void cancelCompletion() {
		// clearPending only posts its work, while clearSession hides the progress at once.
		clearPending();
		clearSession();
	}

	/**
	 * These static bridges let other classes of this package reach protected members of
	 * PaymentProcess, which lives in another package.
	 */
	static void notifyError(PaymentFlow flow, Exception error) {
		flow.handleException(error);
	}

	static Exception createLoadError(PaymentFlow flow, String description) {
		return flow.createError(description);
	}

	static Exception createBusinessError(PaymentFlow flow, int code) {
		return flow.createBusinessError(code);
	}

	static String getSuccessUrl(PaymentFlow flow) {
		return flow.getSuccessUrl();
	}

	static String getCancelUrl(PaymentFlow flow) {
		return flow.getCancelUrl();
	}

	static String getErrorUrl(PaymentFlow flow) {
		return flow.getErrorUrl();
	}

	static void notifySuccess(PaymentFlow flow, String transactionId, String method, String alias,
			String maskedCardNumber, Integer expiryYear, Integer expiryMonth, String cardHolder) {
		flow.handleAliasResult(transactionId, method, alias, maskedCardNumber, expiryYear, expiryMonth, cardHolder);
	}

	static void retry(PaymentFlow flow) {
		flow.resumeProcess();
	}

	/**
	 * The page handed the payment to another method, such as the TWINT app.
	 */
	static void startMethod(PaymentFlow flow, String method) {
		flow.startMethod(method);
	}

	static boolean isHandled(PaymentFlow flow) {
		return flow.handled;
	}

	/**
	 * handled is read and written only through these two bridges.
	 */
	static void setHandled(PaymentFlow flow, boolean handled) {
		flow.handled = handled;
	}

	static PaymentWebView getWebView(PaymentFlow flow) {
		return flow.webView;
	}

	static void setWebView(PaymentFlow flow, PaymentWebView webView) {
		flow.webView = webView;
	}

	static PaymentWebView createWebView(PaymentFlow flow) {
		PaymentWebView view = new PaymentWebView(flow.displayContext.getContext());
		// The scripts handed to showPaymentPage need JavaScript on to run.
		view.getSettings().setJavaScriptEnabled(true);
		// The client reports the page's loads and redirects back to this flow.
		view.setWebViewClient(new PaymentWebViewClient(flow));
		return view;
	}

	static DisplayContext getDisplayContext(PaymentFlow flow) {
		return flow.displayContext;
	}
}
