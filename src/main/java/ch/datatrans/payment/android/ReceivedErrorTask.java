/*
 * Reports a page load timeout to the web view helper of its PageLoadTimeoutTask owner. It calls
 * the helper's onReceivedError with the helper's web view, WebViewClient.ERROR_TIMEOUT, a fixed
 * description and an empty URL string. Any exception raised on the way is caught and logged as a
 * warning together with its stack trace.
 */
package ch.datatrans.payment.android;

import android.util.Log;
import android.webkit.WebViewClient;

class ReceivedErrorTask implements Runnable {

  private static final String LOG_MESSAGE;

  private static final String ERROR_DESCRIPTION;

  private static final String LOG_TAG;

  static {
    // The three constants are computed once at class load, before any instance can run.
    LOG_MESSAGE = decode("");
    ERROR_DESCRIPTION = decode("");
    LOG_TAG = decode("");
  }

  final PageLoadTimeoutTask owner;

  ReceivedErrorTask(PageLoadTimeoutTask owner) {
    this.owner = owner;
  }

  @Override public void run() {
    try {
      // The helper is fetched twice from the owner, once as the receiver and once to obtain its
      // web view.
      PageLoadTimeoutTask.getHelper(owner).onReceivedError(WebViewHelper.getWebView(PageLoadTimeoutTask.getHelper(owner)), WebViewClient.ERROR_TIMEOUT, ERROR_DESCRIPTION, "");
    } catch (Exception e) {
      Log.w(LOG_TAG, LOG_MESSAGE, e);
    }
  }

  // XOR-decodes an obfuscated string with a five-step key
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int index = 0;
    do {
      int key;
      switch (index % 5) {
      case 0: key = 6; break;
      case 1: key = 15; break;
      case 2: key = 72; break;
      case 3: key = 67; break;
      default: key = 45;
      }
      chars[index] = (char) (chars[index] ^ key);
      index += 1;
    } while (index < length);
    return new String(chars).intern();
  }
}
