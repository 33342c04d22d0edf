package ch.datatrans.payment.android;

class UrlPostTask extends LoggingRunnable {

  final PaymentFlow owner;
  private final String payload;
  private final int mode;
  private final String url;
  private final byte[] body;

  UrlPostTask(PaymentFlow owner, String payload, int mode, String url, byte[] body) {
    this.owner = owner;
    this.payload = payload;
    this.mode = mode;
    this.url = url;
    this.body = body;
  }

  @Override
  public void doWork() {
    if (PaymentFlow.getWebView(owner) == null) {
      PaymentFlow.setWebView(owner, PaymentFlow.createWebView(owner));
      PaymentFlow.getDisplayContext(owner).showView(PaymentFlow.getWebView(owner));
    }
    PaymentFlow.getWebView(owner).bindBridge(payload, mode);
    PaymentFlow.getWebView(owner).postUrl(url, body);
  }

}
