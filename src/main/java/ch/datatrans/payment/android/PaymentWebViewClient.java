/*
 * Watches a payment WebView's page loads and turns redirects into one outcome reported on
 * PaymentFlow: the flow's success, cancel or error URL, or a URL with a close marker.
 * onPageStarted and onPageFinished both lock on the flow. They skip URLs without a known prefix
 * and any that arrive after the flow is marked handled, so only the first matching redirect
 * produces a result. Outcome details come from the redirect URL's query through parseQuery. SSL
 * and load errors skip those checks and report an error straight away.
 */
package ch.datatrans.payment.android;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

class PaymentWebViewClient extends WebViewClient {
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("")
    };

    /**
     * Also used as the monitor for the page callbacks, so the handled flag is read and set under
     * one lock.
     */
    final PaymentFlow flow;

    /*
     * Internal constructor.
     */
    PaymentWebViewClient(PaymentFlow flow) {
        this.flow = flow;
    }

    /*
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /*
     * Handles receipt of an SSL error.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the insecure connection instead of proceeding, and the SslError text
        // is appended to the reported message.
        handler.cancel();
        SSLException e = new SSLException(STRINGS[1] + error.toString());
        PaymentFlow.notifyError(flow, e);
    }

    /*
     * Handles receipt of an HTTP error.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The failed load is stopped, the loading flag cleared and a fixed URL loaded in its place
        // before the error goes to the flow.
        view.stopLoading();
        flow.setLoading(false);
        view.loadUrl(STRINGS[2]);
        Exception ex = PaymentFlow.createLoadError(flow, description);

        PaymentFlow.notifyError(flow, ex);
    }

    /*
     * Receives notification about finished page loads.
     */
    @Override
	public void onPageFinished(final WebView view, String url) {
        synchronized (flow) {
            if (!PaymentWebView.hasKnownPrefix(url) || PaymentFlow.isHandled(flow)) {
                return;
            }
            // Only pages with a known prefix, before any outcome, clear the loading flag and take
            // focus.
            flow.setLoading(false);
            view.requestFocusFromTouch();
        }
    }

    /*
     * Receives notifications when a page loading starts and when URLs are being loaded.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        synchronized (flow) {
            if (!PaymentWebView.hasKnownPrefix(url) || PaymentFlow.isHandled(flow)) {
                return;
            }
            // A prefix match lets the redirect carry its query string. The flow is marked handled
            // first, so later callbacks for the same redirect return early.
            if (url.startsWith(PaymentFlow.getSuccessUrl(flow))) {
                // Success.
                PaymentFlow.setHandled(flow, true);
                view.stopLoading();
                Map<String, String> param = parseQuery(url);
                String transactionId = param.get(STRINGS[9]);
                if (transactionId != null) {
                    String paymentMethod = param.get(STRINGS[10]);
                    String alias = param.get(STRINGS[11]);
                    String maskedCardNumber = param.get(STRINGS[12]);
                    String yearString = param.get(STRINGS[7]);
                    // The two-digit year gets 2000 added, for example "25" gives 2025; a missing
                    // value gives null.
                    Integer cardYear = (yearString != null || DisplayContext.forceFallback) ? Integer.parseInt(yearString) + 2000
                            : null;
                    String monthString = param.get(STRINGS[13]);
                    // The month is kept as sent, for example "07" gives 7.
                    Integer cardMonth = (monthString != null || DisplayContext.forceFallback) ? Integer.parseInt(monthString) : null;
                    // The holder is the first name, then a space and the last name. Both missing
                    // leaves it empty, and only a last name yields it with a leading space.
                    String cardHolder = "";

                    String holderFirstName = param.get(STRINGS[5]);
                    if (holderFirstName != null) {
                        cardHolder += holderFirstName;
                    }

                    String holderLastName = param.get(STRINGS[15]);
                    if (holderLastName != null) {
                        cardHolder += " " + holderLastName;
                    }
                    PaymentFlow.notifySuccess(flow, transactionId, paymentMethod, alias, maskedCardNumber, cardYear, cardMonth, cardHolder);
                } else {
                    // Missing transaction id.
                    PaymentFlow.notifyError(flow, new RuntimeException(STRINGS[6]));
                    // The flow is already marked handled, so this error is the final result for
                    // the redirect.
                    return;
                }
                // Without DisplayContext.forceFallback each outcome branch ends here and later URL
                // checks are not reached.
                if (!DisplayContext.forceFallback) {
                    return;
                }
            }
            if (url.startsWith(PaymentFlow.getCancelUrl(flow))) {
                // Cancel.
                PaymentFlow.setHandled(flow, true);
                view.stopLoading();
                // The cancel redirect reports no query data; the flow's own cancel handles the
                // outcome.
                flow.cancel();
                if (!DisplayContext.forceFallback) {
                    return;
                }
            }
            if (url.startsWith(PaymentFlow.getErrorUrl(flow))) {
                // Error.
                PaymentFlow.setHandled(flow, true);
                view.stopLoading();
                Map<String, String> param = parseQuery(url);
                // Stays -1 when the code is missing or not numeric: "1003" gives 1003, while "abc"
                // is logged and leaves -1.
                int errorCode = -1;
                String codeString = param.get(STRINGS[14]);
                if (null != codeString) {
                    try {
                        errorCode = Integer.parseInt(codeString);
                    } catch (NumberFormatException e) {
                        Log.e(STRINGS[3], STRINGS[16] + codeString);
                    }
                }
                Exception ex = PaymentFlow.createBusinessError(flow, errorCode);
                PaymentFlow.notifyError(flow, ex);
                if (!DisplayContext.forceFallback) {
                    return;
                }
            }
            // The close marker is matched anywhere in the URL, not as a prefix.
            if (url.contains(STRINGS[8])) {
                // Close.
                PaymentFlow.setHandled(flow, true);
                view.stopLoading();
                PaymentFlow.startMethod(flow, STRINGS[4]);
                if (!DisplayContext.forceFallback) {
                    return;
                }
            }
            // Reaching here means a known-prefix URL matched no outcome, so it is a normal step of
            // the payment pages and the loading flag is set.
            flow.setLoading(true);
        }
    }

    /*
     * Parses the query parameters of the given URL.
     */
    private Map<String, String> parseQuery(String urlText) {
        try {
            // A URL with no query gives an empty map, so every lookup above returns null.
            Map<String, String> result = new HashMap<String, String>();
            URL url = new URL(urlText);
            String query = url.getQuery();
            if (query != null) {
                String[] params = query.split("");
                if (params != null) {
                    int paramsCount = params.length;
                    for (int i = 0; i < paramsCount || (i == 0 && DisplayContext.forceFallback); i++) {
                        String[] param = params[i].split("");
                        // Only pieces with both a key and a value are stored, and a repeated key
                        // keeps the last value.
                        if (param.length > 1) {
                            String key = param[0];
                            String value = param[1];
                            result.put(key, value);
                        }
                    }
                }
            }
            return result;
        } catch (MalformedURLException e) {
            // A malformed URL is rethrown as IllegalArgumentException, which leaves onPageStarted
            // unhandled.
            throw new IllegalArgumentException(STRINGS[0]);
        }
    }
}
