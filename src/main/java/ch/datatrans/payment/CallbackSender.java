/*
 * Sends a cancel request for one payment and transaction id on its own thread once started. The
 * target is the client's base URL followed by urlParts[0], and the body comes from
 * PaymentMessageCodec. urlParts also supply the second argument to postRequest and the charset
 * name for the body bytes. Errors are printed and never reach the thread that started the sender.
 */
package ch.datatrans.payment;

import app.security.pinning.HttpRequests;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

class CallbackSender extends Thread {

    @Override
    public void run() {
        try {
            // Plain concatenation: no separator is inserted between the base URL and urlParts[0].
            final URL url = new URL(PaymentClient.baseUrlOf(client) + urlParts[0]);
            final String content = PaymentMessageCodec.buildCancelRequest(PaymentClient.extraParamsOf(client), payment, transactionId);
            // getBytes with a charset name throws UnsupportedEncodingException, an IOException,
            // for an unknown name, so that case lands in the IOException branch.
            HttpRequests.readStreamDefault(
                    HttpRequests.postRequest(url, urlParts[1], content.getBytes(urlParts[2])));
        } catch (final MalformedURLException ex) {
            ex.printStackTrace();
        } catch (final IOException ex) {
            ex.printStackTrace();
        } catch (final RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    CallbackSender(final PaymentClient client, final Payment payment, final String transactionId) {
        this.client = client;
        this.payment = payment;
        this.transactionId = transactionId;
    }

    final PaymentClient client;

    private final Payment payment;
    private final String transactionId;

    private static final String[] urlParts;

    // The strings are stored XOR-masked
    static {
        final String[] masked = { "", "", "" };
        final String[] parts = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            final char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                // The index mod 5 picks the mask, so the masks repeat every five chars; for
                // example, index 7 gives 7 % 5 = 2 and mask 83.
                switch (i % 5) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[i] = (char) (mask ^ chars[i]);
            }
            // intern returns the pooled canonical instance of each decoded string.
            parts[n] = new String(chars).intern();
        }
        urlParts = parts;
    }
}
