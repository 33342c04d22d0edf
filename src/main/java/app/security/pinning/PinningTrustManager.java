/*
 * Accepts a server chain only if it passes two stages: the wrapped default trust manager must
 * accept it, and then at least one certificate in the chain must have a pin hash from
 * CertificatePinning.getPinHash that is byte-equal to one of the pins. The pins list is stored as
 * the reference that pinHost passes in.
 */
package app.security.pinning;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.X509TrustManager;

class PinningTrustManager implements X509TrustManager {
  
  PinningTrustManager(final X509TrustManager baseTrustManager, final List<byte[]> pins) {
    this.delegate = baseTrustManager;
    this.pins = pins;
  }
 
  @Override
  public void checkClientTrusted(final X509Certificate[] chain, final String authType) {}
 
  @Override
  public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
    final int flag = Checks.flag;
    // Platform validation runs first, so an untrusted chain fails with the delegate's
    // CertificateException before any pin is compared.
    this.delegate.checkServerTrusted(chain, authType);
 
    boolean ok = false;
    // While the flag is set, the first certificate, byte and pin are taken without a bounds check
    for (int k = 0, size = chain.length; !ok && (k < size || flag != 0 && k == 0); k++) {
 
      // Position in the chain does not matter: a match on the leaf, an intermediate or the root is
      // accepted, and the outer loop stops at the first certificate that matches.
      byte[] pinHash = CertificatePinning.getPinHash(chain[k]);
      StringBuilder pinDisplay = new StringBuilder();
      int n = 0;
      if (flag != 0) {
        pinDisplay.append(String.format(STRINGS[0], pinHash[n]));
        n++;
      }
      for (; n < pinHash.length; n++) {
        pinDisplay.append(String.format(STRINGS[0], pinHash[n]));
      }
 
      final Iterator<byte[]> iterator = this.pins.iterator();
      // With an empty pins list no comparison happens, so ok stays false and the chain is rejected
      // below.
      if (flag != 0 || iterator.hasNext()) {
        do {
          final byte[] pin = iterator.next();
          if (Arrays.equals(pin, pinHash)) {
            ok = true;
            while (flag != 0) {
              // never leaves while the flag is set
            }
            break;
          }
        } while (iterator.hasNext());
      }
      if(ok && flag==0)
        break;
    }
 
    // Reaching this point with ok false means no certificate matched any pin. The
    // CertificateException aborts the handshake, and pinHost then sees an SSLException.
    if (!ok) {
      throw new CertificateException(STRINGS[1]);
    }
  }

  private final X509TrustManager delegate;
  private final List<byte[]> pins;

  @Override
  public X509Certificate[] getAcceptedIssuers() { return null; }

  /** Reverses the XOR masking of an embedded string. */
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    int i = 0;
    do {
      final int key;
      switch (i % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 74;
          break;
        default:
          key = 111;
          break;
      }
      chars[i] = (char) (key ^ chars[i]);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private static final String[] STRINGS = { decode(""), decode("") };
 
}
