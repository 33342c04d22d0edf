/*
 * Posts a request body to a URL in the payment flow's web view. The web view is created and shown
 * in the display context on first use, and receives a script and method code before each post.
 * Because the task runs through LoggingRunnable, a failure is logged, not thrown.
 */
package ch.datatrans.payment.android;

class UrlPostTask extends LoggingRunnable {

  final PaymentFlow owner;
  private final String script;
  private final int methodCode;
  private final String url;
  private final byte[] body;

  UrlPostTask(PaymentFlow owner, String script, int methodCode, String url, byte[] body) {
    this.owner = owner;
    this.script = script;
    this.methodCode = methodCode;
    this.url = url;
    this.body = body;
  }

  @Override
  public void doWork() {
    // The web view is created only when the flow has none, so later tasks reuse it and showView
    // runs only at that first creation.
    if (PaymentFlow.getWebView(owner) == null) {
      PaymentFlow.setWebView(owner, PaymentFlow.createWebView(owner));
      PaymentFlow.getDisplayContext(owner).showView(PaymentFlow.getWebView(owner));
    }
    PaymentFlow.getWebView(owner).setScript(script, methodCode);
    PaymentFlow.getWebView(owner).postUrl(url, body);
  }

}
