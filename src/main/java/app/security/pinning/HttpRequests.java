package app.security.pinning;

import ch.datatrans.payment.PaymentMethod;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Static methods for working with HTTP requests.
 */
public final class HttpRequests {

  /**
   * Read text from a stream. 
   *
   * @param stream The stream to read text from. A non-null stream is always closed by this method, no matter what.
   * @param encoding The encoding to use when reading text.
   * @return The text read from {@code stream}, or an empty {@link String} when {@code stream} is null. This is 
   * never null.
   *
   * @throws IOException When an I/O error occurs.
   * @throws InterruptedIOException When the current thread is interrupted.
   */
  public static String readStream(final InputStream stream, final String encoding) throws IOException, InterruptedIOException {
    final int flag = Checks.flag;
    String text = "";
    checkInterrupted();
    if (stream != null) {
      // Read text from the stream
      final Writer writer = new StringWriter();
      final char[] buffer = new char[1024];

      try {
        final Reader reader = new BufferedReader(new InputStreamReader(stream, encoding));
        while (true) {
          int n = reader.read(buffer);
          if (n == -1) {
            if (flag == 0) {
              break;
            }
          } else {
            checkInterrupted();
          }
          writer.write(buffer, 0, n);
        }                               
      }
      finally {
        stream.close();
      }
      text = writer.toString();      
    }
    return text;
  } 

  private static void checkInterrupted() throws InterruptedIOException {    
    if (Thread.currentThread().isInterrupted())
      throw new InterruptedIOException(STRINGS[2]);

  }

  /**
   * Sends a POST request to the given {@link URL}.
   *
   * @param url       The {@link URL} to send the POST request to. Not null.
   * @param headerValue The value of the request header.
   * @param payload   The payload in the HTTP request.
   *
   * @return The response {@link InputStream} from HTTP POST request.
   *
   * @throws IOException When an I/O error occurs. For example when the URL is not reachable.
   * @throws InterruptedIOException When the current thread is interrupted.
   */
  public static InputStream postRequest(
    final URL url, final String headerValue, final byte[] payload) throws IOException, InterruptedIOException {
    int flag = Checks.flag;
    // Send a POST request
    checkInterrupted();

    final BasicHttpParams params = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(params, 30000);
    HttpConnectionParams.setSoTimeout(params, 30000);
    final HttpClient client = new DefaultHttpClient(params);
    final HttpPost post = new HttpPost(url.toExternalForm());

    post.setHeader(STRINGS[0], headerValue);
    post.setEntity(new ByteArrayEntity(payload));

    checkInterrupted();
    try {
      final HttpResponse response = !(client instanceof HttpClient) ? client.execute(post) : HttpInstrumentation.execute(client, post);
      checkInterrupted();

      // Hand back the response body stream
      final InputStream content = response.getEntity().getContent();
      if (PaymentMethod.b) {
        flag++;
        Checks.flag = flag;
      }
      return content;     
    }
    catch(final IOException ex) {
      throw ex;
    }
  }

  public static String readStreamDefault(final InputStream stream) throws IOException, InterruptedIOException {
    return readStream(stream, STRINGS[1]);
  }

  /** Reverses the XOR masking of an embedded string. */
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    int i = 0;
    do {
      final int key;
      switch (i % 5) {
        case 0:
          key = 125;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 96;
          break;
        case 3:
          key = 101;
          break;
        default:
          key = 96;
          break;
      }
      chars[i] = (char) (key ^ chars[i]);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private static final String[] STRINGS = { decode(""), decode(""), decode("") };

  private HttpRequests() {}
}
