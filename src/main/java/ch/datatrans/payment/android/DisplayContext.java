package ch.datatrans.payment.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

/**
 * The {@link DisplayContext} tells if the payment process is displayed in a dialog
 * based upon a {@link Context} or embedded within a specific container.
 */
public class DisplayContext {
	private static final String[] messages = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Indicates if the fallback mode is used. In fallback mode the web view is also
	 * attached to the container and shown there, even if a dialog is available.
	 */
	public static boolean forceFallback;

	private ViewGroup container;
	private Dialog dialog;
	private IResourceProvider resourceProvider;
	private Context context;
	private Activity currentActivity;

	/**
	 * Creates a new instance of {@link DisplayContext}.
	 * @param provider the instance of the application's {@link IResourceProvider} 
	 */
	public DisplayContext(IResourceProvider provider, Context context) {
		this(provider);
		if(context == null)
			throw new IllegalArgumentException(messages[0]);

		this.context = context;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * Creates a new instance of {@link DisplayContext}.
	 * @param provider the instance of the application's {@link IResourceProvider} 
	 */
	public DisplayContext(IResourceProvider provider, ViewGroup container) {
		this(provider);
		if(container == null)
			throw new IllegalArgumentException(messages[3]);

		this.container = container;
		this.context = container.getContext();
	}

	private DisplayContext(IResourceProvider provider) {
		if(provider == null)
			throw new IllegalArgumentException(messages[4]);

		this.resourceProvider = provider;
	}

	/**
	 * Decodes an obfuscated text by XOR-ing each character with a rotating key.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates the dialog used for this {@link DisplayContext}, if the {@link DisplayContext} is based upon
	 * a {@link Context} and not upon a container.
	 * @param process the associated {@link PaymentFlow}
	 */
	void createDialog(PaymentFlow process) {
		if(process == null)
			throw new IllegalArgumentException(messages[1]);

		if(container == null) {
			//the container is not set, so the view is shown within a dialog
			dialog = new PaymentDialog(this, context, android.R.style.Theme, process);
		}
	}

	/**
	 * Closes the associated dialog, if the {@link Dialog} is available. Without a dialog,
	 * or in fallback mode, the {@link WebView} is removed from the container.
	 * @param webView the associated {@link WebView} for the process
	 * @param parentHandler the parent {@link Handler}
	 */
	void removeWebView(WebView webView, Handler parentHandler) {
		if(dialog != null) {
			DialogHelper.dismissSafely(dialog);
			
			if(!forceFallback) {
				return;
			}
		}

		DialogHelper.postRemoveView(webView, container, parentHandler);
	}

	/**
	 * Shows the specified {@link WebView} within the dialog, if the dialog is available.
	 * Otherwise, or in fallback mode when there is a container, the {@link WebView} is added to it.
	 * @param webView the associated {@link WebView} used for this process
	 */
	void showView(WebView webView) {
		if(dialog != null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(webView);
			dialog.show();
			
			if(!forceFallback || container == null)
				return;
		}

		//add it to the container
		container.addView(webView);
	}

	/**
	 * Returns the associated context for this {@link DisplayContext}
	 */
	Context getContext() {
		return context;
	}

	/**
	 * Returns the {@link IResourceProvider} passed in when creating this instance.
	 */
	IResourceProvider getResourceProvider() {
		return resourceProvider;
	}

	/**
	 * Returns the current activity of the application. If no activity was set using the
	 * <code>setCurrentActivity()</code> method and the {@link Context} used to initialize the
	 * {@link DisplayContext} instance is an {@link Activity}, that context is used.
	 * @throws IllegalStateException if no activity is available
	 */
	Activity getActivity() {
		if(currentActivity == null && context instanceof Activity) {
			currentActivity = (Activity) context;
		}

		if(currentActivity == null) {
			throw new IllegalStateException(messages[2]);
		}

		return currentActivity;
	}
}
