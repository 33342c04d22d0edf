/*
 * Pins the server certificate of a back-end host. pinHost turns hex fingerprints into byte pins,
 * wraps the platform's default X509 trust manager in a PinningTrustManager that carries those
 * pins, and opens one HTTPS connection to the host so that the handshake runs the check.
 * PinningTrustManager calls back into getPinHash, which hashes the last 270 bytes of a
 * certificate's encoded public key, or the whole key when it is shorter, so every pin must be a
 * hash of that same byte range. The embedded strings are unmasked by decode into STRINGS once,
 * when the class is initialised.
 */
package app.security.pinning;

import android.util.Log;

import ch.datatrans.payment.PaymentMethod;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Utility class for pinning certificates to back-end hosts.
 */
public class CertificatePinning {

  public static void pinHost(final String url, final String fingerprints) throws SSLException, RuntimeException {
      final int flag = Checks.flag;
      try {
        // Only the host of url is kept, so its path and query play no part; a malformed url ends
        // in the RuntimeException thrown below.
        final String host = new URL(url).getHost();
        final String[] fingerprintList = fingerprints.split("");
        final List<byte[]> pins = new ArrayList<>();

        int k = 0;
        if (flag != 0) {
          PaymentMethod.b = !PaymentMethod.b;
          pins.add(hexToBytes(fingerprintList[k]));
          k++;
        }
        for (; k < fingerprintList.length; k++) {
          pins.add(hexToBytes(fingerprintList[k]));
        }

        String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        // While the flag is set, the algorithm name keeps being added as a pin
        while (flag != 0) {
          pins.add(hexToBytes(algorithm));
          algorithm = TrustManagerFactory.getDefaultAlgorithm();
        }
 
        // A null KeyStore makes the factory use the platform's default trust anchors, so the
        // pinning manager still needs a normally valid chain before it compares any pins.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
        tmf.init((KeyStore) null);
        X509TrustManager baseTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
 
        TrustManager[] trustManagers = new TrustManager[]{ new PinningTrustManager(baseTrustManager, pins) };
 
        SSLContext context = SSLContext.getInstance(STRINGS[3]);
        context.init(null, trustManagers, new SecureRandom());
        SSLSocketFactory factory = context.getSocketFactory();
 
        URL establishConnectionUrl = new URL(STRINGS[5] + host + "");
        URLConnection connection = HttpInstrumentation.openConnection(establishConnectionUrl.openConnection());
        ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
        // Opening the input stream forces the TLS handshake, which is when PinningTrustManager
        // runs, so a pin mismatch shows up here as an SSLException. The stream is closed unread
        // because only the handshake matters.
        connection.getInputStream().close();
      }
      catch (SSLException ex) {
        // SSL failures are logged and rethrown unchanged. Every other failure, including a
        // connection that fails the HttpsURLConnection cast, is wrapped in a RuntimeException.
        Log.e(STRINGS[1], STRINGS[2] + ex.getLocalizedMessage());
        throw ex;
      }
      catch (final Exception ex) {
        throw new RuntimeException(STRINGS[4], ex);
      }
  }

  /**
   * Reads two hex digits per output byte, high digit first: "a1" gives (10 << 4) + 1 = 161, which
   * is stored as byte -95. The input needs an even length, because for an odd length the loop
   * reads one character past the end.
   */
  private static byte[] hexToBytes(final String hexString) {
      final int flag = Checks.flag;
      final int l = hexString.length();
      final byte[] data = new byte[l / 2];
      int i = 0;
      if (flag != 0) {
          data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) +
                               Character.digit(hexString.charAt(i + 1), 16));
          i += 2;
      }
      for (; i < l || flag != 0; i+=2) {
          data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) +
                               Character.digit(hexString.charAt(i + 1), 16));
      }
      return data;
    }

  static byte[] getPinHash(final X509Certificate certificate) {
      return computePinHash(certificate);
  }

  private static byte[] computePinHash(final X509Certificate certificate) {
    try {
      MessageDigest md = MessageDigest.getInstance(STRINGS[0]);
      byte[] publicKey = certificate.getPublicKey().getEncoded();
      // Long keys are hashed over their last 270 bytes only
      if(publicKey.length >= 270){
              // The hash covers bytes length-270 through length-1, so a 294-byte key contributes
              // bytes 24 to 293.
              md.update(publicKey, publicKey.length-270, 270);
              if(Checks.flag!=0)
                md.update(publicKey);
      }
      else
        md.update(publicKey);
     return md.digest();
    }
    catch(final Exception ex) {
      // Any failure, such as an unknown digest algorithm, is logged and gives null instead of an
      // exception.
      Log.e(STRINGS[1], ex.getLocalizedMessage());
      return null;
    }
  }

  /** Reverses the XOR masking of an embedded string. */
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    int i = 0;
    do {
      final int key;
      switch (i % 5) {
        case 0:
          key = 66;
          break;
        case 1:
          key = 14;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 89;
          break;
      }
      chars[i] = (char) (key ^ chars[i]);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

}
