package ch.datatrans.payment.android;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A {@link WebView} which delegates its client, progress and loading of known URLs
 * to a {@link WebViewHelper}.
 */
final class PaymentWebView extends WebView {
	private static final String[] urlPrefixes = {
		decode(""),
		decode("")
	};

	private WebViewHelper webViewHelper = new WebViewHelper(this, this);

	public PaymentWebView(Context context) {
		super(context);

		super.setWebViewClient(webViewHelper);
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
					key = 18;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 21;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/**
	 * Sets the script that the {@link WebViewHelper} runs when a page has loaded.
	 * @param script the script
	 * @param size the size passed on with it
	 */
	void setScript(String script, int size) {
		WebViewHelper.setScript(webViewHelper, script, size);
	}

	/**
	 * Passes the page load timeout to the {@link WebViewHelper}.
	 */
	void setTimeoutMillis(int timeoutMillis) {
		  WebViewHelper.setTimeoutMillis(webViewHelper, timeoutMillis);
	}

	/**
	 * Passes URLs with one of the known prefixes to the {@link WebViewHelper} before loading them.
	 */
	@Override
	public void loadUrl(String url) {
		if(hasKnownPrefix(url)) {
			WebViewHelper.setPendingUrl(this.webViewHelper, url);
		}

		super.loadUrl(url);
	}

	/**
	 * Returns <code>true</code> if the <code>url</code> starts with one of the 
	 * known prefixes.
	 * @param url the URL to check
	 * @return true if the <code>url</code> starts with one of the known prefixes
	 */
	static boolean hasKnownPrefix(String url) {
		return url != null && (url.startsWith(urlPrefixes[0]) || url.startsWith(urlPrefixes[1]));
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		WebViewHelper.setDelegate(webViewHelper, client);
	}

	public WebViewClient getUrlInterceptor() {
		return WebViewHelper.getDelegate(webViewHelper);
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		super.loadData(data, mimeType, encoding);
	}

	@Override
	public void loadDataWithBaseURL(String baseURL, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseURL, data, mimeType, encoding, historyUrl);
	}
	
	@Override
	public void stopLoading() {
		WebViewHelper.cancelTimer(this.webViewHelper);
		super.stopLoading();
	}
	
	int getTimeoutMillis() {
		return WebViewHelper.getTimeoutMillis(webViewHelper);
	}
}
