package ch.datatrans.payment.android;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.security.pinning.RatioFormatter;

import java.util.Timer;

class WebViewHelper extends WebViewClient {
    final PaymentWebView owner;
    private String pendingUrl;
    private WebViewClient delegate;
    private Timer timer;
    private int timeoutMillis;
    private WebView webView;
    private String script;
    private int scriptMode;
    private Handler handler;

    private static final String SCRIPT_URL_PREFIX = decode("");

    /*
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /*
     * Receives notification about finished page loads and executes pending script if necessary.
     */
    @SuppressLint("NewApi")
    @Override
    public synchronized void onPageFinished(WebView view, String url) {
        if (urlMatches(pendingUrl, url)) {
            pendingUrl = null;
            cancelTimer();
        }
        if (script != null) {
            float scale = webView.getContext().getResources().getDisplayMetrics().density;
            float width = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !DisplayContext.forceFallback) ? scriptMode
                    : webView.getWidth() / scale;
            String finalScript = RatioFormatter.formatRatio(scriptMode, width, script);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl(SCRIPT_URL_PREFIX + finalScript);

                if (DisplayContext.forceFallback) {
                    webView.evaluateJavascript(finalScript, null);
                }
            } else {
                webView.evaluateJavascript(finalScript, null);
            }
        }
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    /*
     * Notifies the host application that shouldOverrideKeyEvent(WebView, KeyEvent) didn't return true, passing the key
     * event to WebView.
     */
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        }
    }

    /*
     * Notifies the host application that WebView will load the resource specified by the given URL.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        }
    }

    /*
     * Constructor.
     */
    WebViewHelper(PaymentWebView owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
        handler = new Handler();
    }

    /*
     * Given the URL of the pages which we try to load, waits for the loading to finish or to timeout.
     */
    private void setPendingUrl(String url) {
        pendingUrl = url;
        scheduleTimeout();
    }

    /*
     * Forwards a too-many-redirects notification to the delegate.
     */
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (delegate != null) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    /*
     * Gives the host application a chance to take over the control when a new url is about to be loaded in the current
     * WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, url);
        }
        return false;
    }

    /*
     * Given the URL of the pages which we try to load, waits for the loading to finish or to timeout.
     */
    @Override
    public synchronized void onPageStarted(WebView view, String url, Bitmap favicon) {
        pendingUrl = url;
        scheduleTimeout();
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    /*
     * Cancels the timeout, stops loading and forwards the error to the delegate.
     */
    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        cancelTimer();
        webView.stopLoading();
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /*
     * Notifies the host application that an HTTP authentication request was received.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        cancelTimer();
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    /*
     * Notifies the host application that a loaded page has performed a resource resubmission.
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
        }
    }

    /*
     * Checks if the location was dealt with previously and compares it with the given one. The difference between the
     * targetUrl and the actualUrl should only consist of a "#pos" part or be identical.
     */
    private boolean urlMatches(String targetUrl, String actualUrl) {
        return targetUrl != null && actualUrl != null
                && (targetUrl.equals(actualUrl) || (actualUrl.startsWith(targetUrl) && actualUrl.charAt(targetUrl.length()) == '#'));
    }

    /*
     * Cancels a running timer if there is one.
     */
    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /*
     * Restarts the timeout timer for the current page load.
     */
    private synchronized void scheduleTimeout() {
        cancelTimer();
        if (timeoutMillis > 0) {
            timer = new Timer();
            timer.schedule(new PageLoadTimeoutTask(this), timeoutMillis);
        }
    }

    /*
     * Handles receipt of an SSL error.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        cancelTimer();
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        }
    }

    /*
     * Gives the host application a chance to incorporate the key event and to modify the default behavior of WebView.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            return delegate.shouldOverrideKeyEvent(view, event);
        }
        return false;
    }

    /*
     * Notifies the host application that the scale applied to the WebView has changed.
     */
    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        }
    }

    /*
     * Forwards a visited history update to the delegate.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /*
     * Returns the timeout delay in milliseconds.
     */
    private synchronized int getTimeoutMillis() {
        return timeoutMillis;
    }

    /*
     * Sets the timeout delay in milliseconds.
     */
    private synchronized void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /*
     * Returns the current delegate web view client.
     */
    private WebViewClient getDelegate() {
        return delegate;
    }

    /*
     * Sets a delegate web view client.
     */
    private void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    /*
     * Sets a pending script.
     */
    private void setScript(String script, int size) {
        this.script = script;
        this.scriptMode = size;
    }

    /*
     * Accessors of PaymentWebView and of the page load timeout.
     */
    static void setScript(WebViewHelper helper, String script, int size) {
        helper.setScript(script, size);
    }

    static void setTimeoutMillis(WebViewHelper helper, int timeoutMillis) {
        helper.setTimeoutMillis(timeoutMillis);
    }

    static int getTimeoutMillis(WebViewHelper helper) {
        return helper.getTimeoutMillis();
    }

    static void setPendingUrl(WebViewHelper helper, String url) {
        helper.setPendingUrl(url);
    }

    static void setDelegate(WebViewHelper helper, WebViewClient delegate) {
        helper.setDelegate(delegate);
    }

    static WebViewClient getDelegate(WebViewHelper helper) {
        return helper.getDelegate();
    }

    static void cancelTimer(WebViewHelper helper) {
        helper.cancelTimer();
    }

    static WebView getWebView(WebViewHelper helper) {
        return helper.webView;
    }

    static Handler getHandler(WebViewHelper helper) {
        return helper.handler;
    }
}
